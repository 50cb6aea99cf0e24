/*
 * Lists related users in a BaseAdapter, showing each user's name and a role tag whose text and
 * background depend on the user type. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.RelatedUserListData;

import java.util.List;

public class RelatedUserListAdapter extends BaseAdapter {
	private List<RelatedUserListData> reUserList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only holds the most recently bound row's user.
	 */
	private RelatedUserListData relatedUser;

	public RelatedUserListAdapter(List<RelatedUserListData> reUserList, Context context) {
		super();
		this.reUserList = reUserList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return reUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.related_user_item_list, null);
			holder = new ViewHolder();
			holder.tvUserItem = (TextView) convertView.findViewById(R.id.tv_username_item);
			holder.tvClassification = (TextView) convertView.findViewById(R.id.tv_classification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		relatedUser = reUserList.get(position);
		// Logs the whole entry through toString on each bind, and binding happens again whenever a
		// row scrolls back into view.
		Log.d("关联用户的数据", relatedUser.toString());
		holder.tvUserItem.setText(relatedUser.getUsername());
		// Only type 1 gets the owner label and its background. Every other value, including 0 and
		// unknown codes, is shown as an ordinary user.
		if (relatedUser.getType()==1){
			holder.tvClassification.setBackgroundResource(R.drawable.record_selector_text_color);
			holder.tvClassification.setText(R.string.owner);
		}else {
			holder.tvClassification.setBackgroundResource(R.drawable.user_list_selector_text_color);
			holder.tvClassification.setText(R.string.record_ordinary);
		}


		return convertView;
	}

	class ViewHolder {
		TextView tvUserItem, tvClassification;
	}
}
