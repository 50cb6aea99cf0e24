/*
 * Shows device accessories in a BaseAdapter list, one row per entry, with the accessory's name, a
 * type label, a type icon and a defence-area label. Rows are recycled: a ViewHolder built when a
 * row is first inflated is stored in the view's tag and reused, so each bind must overwrite every
 * field it wants to change.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.DeviceAccessory;

import java.util.List;

public class DevicepartsListAdapter extends BaseAdapter {
	/**
	 * Package-visible and held by reference, so a caller that changes this list must notify the
	 * adapter for the row count to follow.
	 */
	List<DeviceAccessory> deviceAccessories;
	private Context context;
	private LayoutInflater inflater;

	public DevicepartsListAdapter(Context context, List<DeviceAccessory> deviceAccessories) {
		this.context = context;
		this.deviceAccessories = deviceAccessories;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return deviceAccessories.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceAccessories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout params on the item layout's root are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.devicepartslist_item, null);
			holder = new ViewHolder();
			holder.ivDevicepartslistItem = (ImageView) convertView.findViewById(R.id.iv_devicepartslist_image);
			holder.tvDevicepartsName = (TextView) convertView.findViewById(R.id.tv_devicepartslist_devicepartsname);
			holder.tvDevicepartsType = (TextView) convertView.findViewById(R.id.tv_devicepartsgblist_deviceparts_type);
			holder.tvDevicepartsSettingType = (TextView) convertView.findViewById(R.id.tv_devicepartslist_deviceparts_settingtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceAccessory deviceAccessory = deviceAccessories.get(position);
		holder.tvDevicepartsName.setText(deviceAccessory.getName());
		// A null or empty type skips the switch entirely, so the type text and icon keep whatever
		// a recycled row last showed. A non-numeric string makes parseInt throw
		// NumberFormatException.
		if (deviceAccessory.getType() != null && !"".equals(deviceAccessory.getType())) {
			// Codes 3 and 8 share the magnetic_door label but use different icons, and codes 4 and
			// 9 do the same with remote_control_unit. For example, type "8" gives magnetic_door
			// with the menci1 icon.
			switch (Integer.parseInt(deviceAccessory.getType())) {
			case 1:// 门铃
				holder.tvDevicepartsType.setText(R.string.door_bell);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			case 2:// 人体
				holder.tvDevicepartsType.setText(R.string.PIR);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.pir);
				break;
			case 3:// 门磁
				holder.tvDevicepartsType.setText(R.string.magnetic_door);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.menci2);
				break;
			case 4:// 遥控器
				holder.tvDevicepartsType.setText(R.string.remote_control_unit);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			case 5:// 光照
				holder.tvDevicepartsType.setText(R.string.light);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			case 6:// 烟雾
				holder.tvDevicepartsType.setText(R.string.smoke);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			case 7:// CO
				holder.tvDevicepartsType.setText(R.string.CO);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			case 8:// 门磁
				holder.tvDevicepartsType.setText(R.string.magnetic_door);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.menci1);
				break;
			case 9:// 遥控器
				holder.tvDevicepartsType.setText(R.string.remote_control_unit);
				holder.ivDevicepartslistItem.setImageResource(R.drawable.remote_control);
				break;
			// Unknown codes only reset the icon to doorbell, and the type label keeps the recycled
			// row's text.
			default:
				holder.ivDevicepartslistItem.setImageResource(R.drawable.doorbell);
				break;
			}
		}
		// 0是普通防区1是24小时2是居家
		switch (deviceAccessory.getDefenceArea()) {
			case 0:
				holder.tvDevicepartsSettingType.setText(R.string.normal_defence);
				break;
			case 1:
				holder.tvDevicepartsSettingType.setText(R.string.twentyfour_hour);
				break;
			case 2:
				holder.tvDevicepartsSettingType.setText(R.string.homedefence);
				break;
			// Any defence area other than 0, 1 or 2 leaves the setting text untouched, so a
			// recycled row may still show another item's label.
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Holds one row's four child views so that binds reuse them instead of searching the view
	 * tree.
	 */
	class ViewHolder {
		ImageView ivDevicepartslistItem;
		TextView tvDevicepartsName;
		TextView tvDevicepartsType;
		TextView tvDevicepartsSettingType;
	}

}
