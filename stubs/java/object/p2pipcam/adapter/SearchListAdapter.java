// Stand-in for the P2P camera SDK's SearchListAdapter: the cameras found by a LAN search, one
// row (name and id) per camera. A camera whose MAC is already listed is not added again.
package object.p2pipcam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, Object>> cameras = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		this.context = context;
	}

	/** Returns false, adding nothing, when a camera with this MAC is already listed. */
	public synchronized boolean AddCamera(String mac, String name, String did) {
		for (Map<String, Object> camera : cameras) {
			if (mac == null ? camera.get("camera_mac") == null : mac.equals(camera.get("camera_mac"))) {
				return false;
			}
		}
		Map<String, Object> camera = new HashMap<String, Object>();
		camera.put("camera_mac", mac);
		camera.put("camera_name", name);
		camera.put("cameraid", did);
		cameras.add(camera);
		return true;
	}

	public synchronized void ClearAll() {
		cameras.clear();
	}

	/** The camera at position with keys "camera_name" and "cameraid", or null outside the list. */
	public synchronized Map<String, Object> getItemContent(int position) {
		if (position < 0 || position >= cameras.size()) {
			return null;
		}
		return cameras.get(position);
	}

	@Override
	public synchronized int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		Map<String, Object> camera = getItemContent(position);
		row.setText(camera == null ? "" : camera.get("camera_name") + "\n" + camera.get("cameraid"));
		return row;
	}
}
