/*
 * Binds timing-switch entries into RecyclerView rows and forwards taps on a row's delete button
 * and switch icon to caller-supplied listeners, along with the row position. Each bind stores the
 * current position in the tapped view's tag. The click handlers read that tag and the listener
 * fields only when the click happens, so listeners set after binding still receive events.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.TimingInfoBean;

import java.util.List;

/**
 * 定时开关的adapter
 */

public class InventoryAdapter extends BaseRecyclerViewAdapter<TimingInfoBean> {
    /**
     * Null until setOnDeleteClickListener is called, and delete taps are ignored while it is null.
     */
    private OnDeleteClickLister mDeleteClickListener;
    private OnClickLister mClickListener;
    private Context mContext;

    public InventoryAdapter(Context context, List<TimingInfoBean> list) {
        super(context, list, R.layout.item_switch_timing);
        mContext = context;
    }

    public void setData(List<TimingInfoBean> data) {
        super.setmData(data);
    }

    @Override
    protected void onBindData(RecyclerViewHolder viewHodler, TimingInfoBean model, int position) {
        View view = viewHodler.getView(R.id.tv_delete);
        view.setTag(position);
        // The delete handler is attached once per view and kept when the row is recycled. It still
        // reports the right row because the tag set just above is refreshed on every bind.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.onDeleteClick(view, (int)view.getTag());
                    }
                }
            });
        }

        View viewSwitch = viewHodler.getView(R.id.iv_switch);
        viewSwitch.setTag(position);
        // Unlike the delete button, this handler is replaced on every bind.
        viewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick(view, (int)view.getTag());
                }
            }
        });

        TextView tvTime = (TextView) viewHodler.getView(R.id.tv_time);
        // Hour and minute are joined with no padding, so they appear exactly as the bean returns
        // them.
        tvTime.setText(model.getHour() + ":" + model.getMin() + "");
        //按周 模式
        TextView tvWeek = (TextView) viewHodler.getView(R.id.tv_pl);
        tvWeek.setText(model.getWeek());

        TextView tvBeiZhu = (TextView) viewHodler.getView(R.id.tv_bz);
        tvBeiZhu.setText("备注：" + model.getBeiz());

        TextView tvName = (TextView) viewHodler.getView(R.id.tv_kg);
        tvName.setText(model.getName() + "：" + model.getIsSwitch());

        ImageView switchImage = (ImageView) viewHodler.getView(R.id.iv_switch);
        // The background only mirrors the model's stored on/off state, and tapping the icon does
        // not change it here.
        if (model.isOpen()) {
            switchImage.setBackground(mContext.getResources().getDrawable(R.drawable.timing_open));
        } else {
            switchImage.setBackground(mContext.getResources().getDrawable(R.drawable.timing_close));
        }


    }

    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        this.mDeleteClickListener = listener;
    }

    public void setOnClickListener(OnClickLister listener) {
        this.mClickListener = listener;
    }

    public interface OnClickLister {
        void onClick(View view, int position);
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(View view, int position);
    }
}
