/*
 * Backs a grid of device accessories, one cell per list entry, showing each accessory's name.
 * getItem returns the DeviceAccessory at a position and getItemId returns the position itself.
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

/**
 * 设备配件列表的适配器
 *
 */
public class DevicepartsGridAdapter extends BaseAdapter {

    /**
     * 设备配件列表，表现在界面上就是一个个的item
     */
    List<DeviceAccessory> deviceAccessories;
    private Context context;
    private LayoutInflater inflater;

    public DevicepartsGridAdapter(Context context, List<DeviceAccessory> deviceAccessories) {
        this.context = context;
        // The caller's list is kept by reference, so entries it adds or removes appear once the
        // grid is told to refresh.
        this.deviceAccessories = deviceAccessories;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // One cell per accessory; the list must be non-null because size() is called on it
        // directly.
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
        ViewHolder holder;
        // New cells are inflated from the accessory layout with their views cached in a tag
        // holder; recycled cells reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.switch_part_devicelist_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_devicelist_item_image);//设备显示图标
            holder.name = (TextView) convertView.findViewById(R.id.tv_devicelist_item_text);//设备名称
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceAccessory deviceAccessory = deviceAccessories.get(position);
        // Only the name is rebound for each position, so it is refreshed on every reuse of a cell.
        holder.name.setText(deviceAccessory.getName());      //设置名称


        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
