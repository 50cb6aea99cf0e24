/*
 * Binds countdown-switch entries into RecyclerView rows, showing the name, a note, a
 * remaining-time tip and an on/off icon. Taps on the delete button and the switch icon go to
 * listeners together with the row position. The position travels in each view's tag, which is
 * refreshed on every bind, and the listener fields are read only when the click happens.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.CountdownInfoBean;

import java.util.List;

/**
 * 倒计时开关的adapter
 */

public class SwitchCountdownAdapter extends BaseRecyclerViewAdapter<CountdownInfoBean> {
    private OnDeleteClickLister mDeleteClickListener;
    private OnClickLister mClickListener;
    private Context mContext;

    public SwitchCountdownAdapter(Context context, List<CountdownInfoBean> list) {
        super(context, list, R.layout.item_switch_countdown);
        mContext = context;
    }

    public void setData(List<CountdownInfoBean> data) {
        super.setmData(data);
    }

    @Override
    protected void onBindData(RecyclerViewHolder viewHodler, CountdownInfoBean model, int position) {
        View view = viewHodler.getView(R.id.tv_delete);
        view.setTag(position);
        // The delete handler is installed only once per recycled view. The position it reports
        // comes from the tag, which is why the tag is set before this check on every bind.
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
        // A new handler replaces the old one on each bind.
        viewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick(view, (int)view.getTag());
                }
            }
        });

        TextView tvName = (TextView) viewHodler.getView(R.id.tv_name);
        tvName.setText(model.getName());

        TextView tvBeiZhu = (TextView) viewHodler.getView(R.id.tv_bz);
        tvBeiZhu.setText("备注" + model.getBeiz());

        TextView tvTip = (TextView) viewHodler.getView(R.id.tv_tip);
        // Built by plain concatenation, so hour 1 and minute 30 appear as "1" and "30", followed
        // by whatever getIsSwitch returns.
        tvTip.setText("将在"+model.getHour()+"小时"+model.getMin()+"分后"+model.getIsSwitch());

        ImageView switchImage = (ImageView) viewHodler.getView(R.id.iv_switch);
        // The icon only mirrors isOpen from the model, and changing the state is left to the click
        // listener.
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
