// Stand-in for the P2P camera SDK's IpcamClientActivity: no video; it shows the camera's name and
// id from the intent's extras ("camera_name", "cameraid") in a TextView built in code.
package shix.camerap2p.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class IpcamClientActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(getIntent().getStringExtra("camera_name") + "\n"
				+ getIntent().getStringExtra("cameraid"));
		setContentView(textView);
	}
}
