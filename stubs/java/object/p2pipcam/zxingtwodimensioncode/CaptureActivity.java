// Stand-in for the P2P camera SDK's scanner (object.p2pipcam.zxingtwodimensioncode.CaptureActivity):
// the app's own QR scanner, returning the plain scanned text (a camera DID) as extra "result" with
// RESULT_OK instead of binding a device.
package object.p2pipcam.zxingtwodimensioncode;

import android.content.Intent;

public class CaptureActivity extends com.zxing.ui.CaptureActivity {

    @Override
    public void handleDecode(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
