/*
 * Lists an array of music titles, one row per element, with each row's position as its id.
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

public class ChooseMuiscAdapter extends BaseAdapter {
    /**
     * 界面上的音乐选择条目
     */
    private String[] musics;
    private Context context;
    private LayoutInflater inflater;

    public ChooseMuiscAdapter(String[] musics, Context context) {
        this.musics = musics;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the array length; the array is held by reference, so later changes to
        // it show on the next rebind.
        return musics.length;
    }

    @Override
    public Object getItem(int position) {
        return musics[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then recycled; the holder kept in the view tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choosemusic_item, null);
            holder = new ViewHolder();
            holder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
            holder.tvWhichMusic = (TextView) convertView.findViewById(R.id.tv_which_music);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string prints a null element as the text null instead of
        // throwing.
        holder.tvWhichMusic.setText(musics[position] + "");
        return convertView;
    }

    class ViewHolder {
        ImageView ivChoose;
        TextView tvWhichMusic;
    }
}
