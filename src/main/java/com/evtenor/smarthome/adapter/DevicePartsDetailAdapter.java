/*
 * Supplies ListView rows from a list of DeviceParts, which it keeps by reference, so the caller
 * must call notifyDataSetChanged() after changing it. getCount and getItem read that list
 * directly. getView builds a horizontal row the first time: an 80dp picture, then a weighted text.
 * It stores both views in a ViewHolder kept as the row's tag, and on a recycled row it only
 * rebinds the picture and text.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenor.smarthome.bean.DeviceParts;

import java.util.List;

/**
 * ListView adapter for the parts catalogue: each row shows a part's picture and, beside it, its
 * description. The rows are built in code.
 */
public class DevicePartsDetailAdapter extends BaseAdapter {
    private List<DeviceParts> deviceParts;
    private Context context;

    public DevicePartsDetailAdapter(List<DeviceParts> deviceParts, Context context) {
        this.deviceParts = deviceParts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Precondition: deviceParts must not be null, or this call throws.
        return deviceParts.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceParts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when parts are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the row and its holder are built
        // here; otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            // The same dp(10) pads the row on all four sides and is the text's left margin; at
            // density 3 it is 30px.
            int padding = dp(10);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // AbsListView.LayoutParams is used because the row's parent is the ListView itself.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.ivPicture = new ImageView(context);
            holder.ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(holder.ivPicture, new LinearLayout.LayoutParams(dp(80), dp(80)));

            holder.tvDescription = new TextView(context);
            holder.tvDescription.setTextColor(Color.parseColor("#333333"));
            holder.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Width 0 with weight 1 gives the text all the width left beside the picture, so a
            // long description wraps instead of pushing the picture aside.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textParams.leftMargin = padding;
            row.addView(holder.tvDescription, textParams);

            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceParts part = deviceParts.get(position);
        // Both views are set on every call, so a recycled row never keeps the previous part's
        // picture or text.
        holder.ivPicture.setImageResource(part.getRes());
        holder.tvDescription.setText(part.getDescription());
        return convertView;
    }

    /**
     * Converts dp to pixels by the display density, truncating: 80dp at density 1.5 is 120px, and
     * 10dp at 1.75 is 17.5, which becomes 17.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        ImageView ivPicture;
        TextView tvDescription;
    }
}
