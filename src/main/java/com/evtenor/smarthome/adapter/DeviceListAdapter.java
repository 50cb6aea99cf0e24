/*
 * Feeds a device grid where every device shows an icon and its name, followed by one trailing plus
 * tile. getCount reports one more item than the list holds, and getView recognises the extra tile
 * by a position at or past devices.size(). Icons are chosen from each device's type string and,
 * for most types, its on/off status string.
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
import com.evtenor.smarthome.bean.Device;
import com.evtenor.smarthome.utils.Constant;

import java.util.List;

/**
 * 设备列表的适配器
 * 最后一项是添加设备的加号
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * 设备列表
     */
    private List<Device> devices;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Swaps the backing list only; nothing redraws until notifyDataSetChanged is called.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public DeviceListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * 因为有设备数，所以有加号，所以要加1
     */
    @Override
    public int getCount() {
        // With three devices this returns 4: positions 0 to 2 are devices and position 3 is the
        // plus tile; an empty list still shows the plus tile.
        return devices.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below devices.size(); the plus tile has no Device behind it.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.devicelist_item, null);
            holder = new ViewHolder();
            holder.ivItem = (ImageView) convertView.findViewById(R.id.iv_devicelist_item_image);//设备显示图标
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_devicelist_item_text);//设备名称
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch below sets both the icon and the text, so a recycled row never keeps the
        // plus image or another device's name.
        if (position < devices.size()) {
            Device device = devices.get(position);
            String deviceStatus = device.getDeviceStatus();     //设备开关状态
            String deviceType = device.getDeviceType();         //设备类型
            // Type 1 shows the on image whatever its status; the checks run in order, so the first
            // matching type wins.
            if ("1".equals(deviceType)) {
                holder.ivItem.setImageResource(R.drawable.img_device_true);
                holder.tvItem.setText(device.getDeviceName());      //设置名称
            } else if (Constant.DEVICE_TYPE.equals(deviceType)) {
                // Only the exact string 1 counts as on; any other status, including null, picks
                // the off image.
                if ("1".equals(deviceStatus)) { //开
                    holder.ivItem.setImageResource(R.drawable.img_device_true);
                } else { //关
                    holder.ivItem.setImageResource(R.drawable.img_device_false);
                }
                holder.tvItem.setText(device.getDeviceName());
            } else if (Constant.SOCKET_TYPE.equals(deviceType)) {//智能插座
                if ("1".equals(deviceStatus)) { //开
                    holder.ivItem.setImageResource(R.drawable.socket_1);
                } else { //关
                    holder.ivItem.setImageResource(R.drawable.socket_2);
                }
                holder.tvItem.setText(device.getDeviceName());
            } else if (Constant.DOOR_BELL_TYPE.equals(deviceType)) {//智能门铃
                if ("1".equals(deviceStatus)) { //开
                    holder.ivItem.setImageResource(R.drawable.icon_doorbell_nomal);
                } else { //关
                    holder.ivItem.setImageResource(R.drawable.icon_doorbeel_pressed);
                }
                holder.tvItem.setText(device.getDeviceName());
            } else if (Constant.DOOR_SWITCH_TYPE.equals(deviceType)) {//一路开关
                if ("1".equals(deviceStatus)) { //开
                    holder.ivItem.setImageResource(R.drawable.one_way_switch);
                } else { //关
                    holder.ivItem.setImageResource(R.drawable.one_way_switch_off);
                }
                holder.tvItem.setText(device.getDeviceName());
            } else {//其他类型
                holder.ivItem.setImageResource(R.drawable.img_device_true);
                holder.tvItem.setText(device.getDeviceName());
            }
        } else {//最后一个加号
            holder.ivItem.setImageResource(R.drawable.img_add);
            holder.tvItem.setText(
                    context.getResources().getString(R.string.tv_devicelist_item_text)
            );
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivItem;
        TextView tvItem;
    }

}
