/*
 * Lists scanned Wi-Fi networks, showing each SSID and a signal reading turned into a percentage
 * string. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.WifiBean;

import java.util.List;

public class WifiItemAdapter extends BaseAdapter {
    private Context context;
    private List<WifiBean.WifiListBean> bean;
    private LayoutInflater inflater;

    public WifiItemAdapter(Context context, List<WifiBean.WifiListBean> bean) {
        this.context = context;
        this.bean = bean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public WifiBean.WifiListBean getItem(int i) {
        return bean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.wifi_list_item, null);
            holder.ssid = (TextView) view.findViewById(R.id.tv_ssid);
            holder.signal = (TextView) view.findViewById(R.id.tv_signle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WifiBean.WifiListBean listBean = bean.get(i);
        // The signal arrives as a string, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        int signal = Integer.parseInt(listBean.getSignal());
        String signalStr = "100";
        // Readings above -40 are capped at 100, and all others get 140 added. For example, -65
        // becomes 75, and -40 itself gives exactly 100, so the two branches meet at the boundary.
        if (signal > -40) {
            signalStr = "100";
        } else {
            signal += 140;
            signalStr = String.valueOf(signal);
        }

        holder.signal.setText(signalStr + "%");
        String ssid = listBean.getSsid();
        holder.ssid.setText(ssid);
        return view;
    }

    class ViewHolder {
        TextView ssid;
        TextView signal;
    }
}
