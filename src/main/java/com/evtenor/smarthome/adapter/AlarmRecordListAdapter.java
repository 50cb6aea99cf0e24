/*
 * Shows alarm records in a list where each row carries either a checkbox for multi-select or an
 * acknowledge button, chosen by the flag passed to init. Checked rows are tracked by position in
 * checkPosition, which each bind reads to restore its box and the checkbox listener keeps updated.
 * Tapping the button calls reportHandled, which sends the handled status through
 * AlarmProcessingResultsDao and, on a successful reply, marks the record and refreshes the list.
 * recordInfo and result are scratch fields overwritten by every bind and every reply.
 */
package com.evtenor.smarthome.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.RecordAlarmResult;
import com.evtenor.smarthome.bean.RecordInfo;
import com.evtenor.smarthome.dao.AlarmProcessingResultsDao;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecordInfo> records;
    private boolean visFlag;    //判断checkbox是否显示
    /**
     * Holds positions, not record ids, of checked rows; entries stay unique because every add is
     * guarded by contains.
     */
    private ArrayList<Integer> checkPosition;

    private RecordInfo recordInfo;
    private RecordAlarmResult result;

    public AlarmRecordListAdapter(Context context, List<RecordInfo> records) {
        this.context = context;
        this.records = records;
        this.inflater = LayoutInflater.from(context);
        checkPosition = new ArrayList<>();
    }

    /**
     * Only stores the mode and drops the selections; rows already on screen change only when the
     * list is rebound, for example after notifyDataSetChanged.
     */
    public void init(boolean visFlag) {
        this.visFlag = visFlag;
        if (checkPosition != null && checkPosition.size() > 0) {
            checkPosition.clear();
        }
    }

    @Override
    public int getCount() {
        if (records != null)
            return records.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.record_alarm_item, null);
            holder = new ViewHolder();
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tvDataTime = (TextView) convertView.findViewById(R.id.tv_data_time);
            holder.tvOrdinary = (TextView) convertView.findViewById(R.id.tv_ordinary);
            holder.tvIknow = (TextView) convertView.findViewById(R.id.tv_iknow);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("Alarm", "getView() position = " + position + ", DataSize = " + records.size());
        recordInfo = (RecordInfo) getItem(position);
        holder.tvDeviceName.setText(recordInfo.getDeviceName());
        holder.tvOrdinary.setBackgroundResource(R.drawable.record_selector_text_color);
        holder.tvOrdinary.setText(recordInfo.getAlarmName());
        holder.tvIknow.setTag(position);
        holder.cbCheck.setTag(position);

        // The tag is set before setChecked on purpose: a recycled box still has its previous
        // listener, which fires here and reads the new tag, so its add or remove matches
        // checkPosition and changes nothing.
        if (checkPosition != null && checkPosition.size() > 0) {
            holder.cbCheck.setChecked(checkPosition.contains(position));
        } else {
            holder.cbCheck.setChecked(false);
        }

        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkPosition.contains(holder.cbCheck.getTag())) {
                        checkPosition.add((Integer) holder.cbCheck.getTag());
                    }
                } else {
                    if (checkPosition.contains(holder.cbCheck.getTag())) {
                        // getTag() is typed Object, so this calls remove(Object) and deletes the
                        // Integer value rather than the element at that index.
                        checkPosition.remove(holder.cbCheck.getTag());
                    }
                }
            }
        });

        if (visFlag) {
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.tvIknow.setVisibility(View.GONE);
        } else {
            holder.cbCheck.setVisibility(View.GONE);
            holder.tvIknow.setVisibility(View.VISIBLE);
        }

        int status = recordInfo.getStatus();
        if (status == 1) {
            holder.tvIknow.setText(R.string.record_know_text);
        }
        // This runs after the visibility branch so a handled record keeps its button hidden even
        // in button mode.
        if (status == Constant.ALARM_STATUS_HANDLED) {
            holder.tvIknow.setVisibility(View.GONE);
        }
        holder.tvIknow.setOnClickListener(new View.OnClickListener() {
            private Handler handler;

            @Override
            public void onClick(View v) {
                // position is the value captured at this bind; a recycled row gets a new listener,
                // so it stays current. The handler field is never assigned and reportHandled does
                // not read it.
                reportHandled(position, handler, holder);
            }
        });
        String formattedTime = CommonUtils.getFormattedTime(recordInfo.getCreatedTime());
        holder.tvDataTime.setText(formattedTime);
        return convertView;
    }

    /**
     * 提交告警处理结果，成功后隐藏"知道了"按钮
     *
     * @param position 告警记录位置
     * @param handler  未使用
     * @param holder   视图
     */
    public void reportHandled(final int position, Handler handler, final ViewHolder holder) {
        // This reports status 2 for this alarm. Only a reply with what 107 and code 1 marks the
        // record handled and hides the button.
        AlarmProcessingResultsDao dao = new AlarmProcessingResultsDao();
        // Only the alarm id is taken from this lookup; the reply handler looks the record up again
        // by position.
        recordInfo = (RecordInfo) getItem(position);
        // This Handler binds to the thread calling reportHandled, the UI thread for a tap, so
        // handleMessage runs there and can call notifyDataSetChanged.
        dao.getData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constant.BACK_RESULT_NETWORK_SUCCESS) {
                    result = (RecordAlarmResult) msg.obj;
                    Log.i("ListAdapter", result.toString());
                    if (result.getCode() == Constant.RETURN_SUCCESS) {
                        ((RecordInfo) getItem(position)).setStatus(Constant.ALARM_STATUS_HANDLED);
                        // Rebinding hides the button of whichever row shows this record now; the
                        // holder may have been recycled for another record since the tap.
                        notifyDataSetChanged();
                    }
                }
            }
        }, recordInfo.getAlarmId(), Constant.ALARM_STATUS_HANDLED);
    }


    /**
     * Non-static inner class, public so it can appear in the signature of reportHandled; the
     * checkbox field is public while the text fields stay package-private.
     */
    public class ViewHolder {
        TextView tvDeviceName;
        TextView tvDataTime;
        TextView tvIknow;
        TextView tvOrdinary;
        public CheckBox cbCheck;
    }
}
