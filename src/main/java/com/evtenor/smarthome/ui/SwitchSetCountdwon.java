/*
 * Lets the user create, edit or delete a countdown entry for one switch device, identified by the
 * MAC address in the launch extras. On start it sends a time check through TimeCheckDao. It then
 * builds hour and minute wheels, keeping each choice both as a decimal string for storage and as a
 * hex string for the device frames. Saving builds an on or off frame plus its matching cancel
 * frame and sends the first through ResultDao; only when the reply handler sees a success status
 * is the entry written into the JSON list kept in SharedPreferences. Deleting a sent entry first
 * sends its stored cancel frame and removes the record on success, and the flag field tells the
 * handler which of the two requests a reply belongs to.
 */
package com.evtenor.smarthome.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.CountdownInfoBean;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.bean.TimingInfoBean;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.TimeCheckDao;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.JsonUtil;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.RadixParser;
import com.evtenor.smarthome.utils.SharedPreferencesUtils;
import com.evtenor.smarthome.utils.Util;
import com.evtenor.smarthome.view.ArrayWheelAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwitchSetCountdwon extends BaseActivity implements View.OnClickListener {

    private WheelView hour, min;
    /**
     * Decimal two-digit hour and minute as picked on the wheels, such as "07". These go into the
     * saved entry and later back into the wheel positions when editing.
     */
    String strHour = "00";
    String strMin = "00";
    private String deviceName;
    private String deviceMac;
    private String sessionKey;
    private ImageView iv_add_device_back;
    private TextView tv_deviceName, btn_sure;
    private TextView tv_bz;
    private boolean isNotif;
    private Bundle bundle;
    private RadioGroup rg_status;
    private ImageView iv_switch;
    /**
     * Action chosen in the radio group: true builds the on frames, false the off frames.
     * getTimingCheckCode also reads it to pick its sum.
     */
    private boolean isOpen = false;
    private String open = "01", close = "00";
    private RadioButton rb_open, rb_close;
    private Button btn_del;
    /**
     * Holds -1 when creating a new entry. Otherwise it is the id of the stored entry being edited,
     * which is used to find and replace or remove that entry in the stored list.
     */
    private int id;
    private CountdownInfoBean timingInfoBean;
    private SharedPreferences spVolume;
    /**
     * Hour and minute as produced by RadixParser.toHex. They are inserted into every frame and
     * parsed back as base 16 for the check codes; they start at "00", so a new entry whose wheels
     * are never moved sends 00:00.
     */
    private String timingTwoCurrenDefencetHour = "00";
    private String timingTwoCurrenDefencetMin = "00";
    /**
     * True while a delete is in progress; the reply handler uses it to tell a delete reply from a
     * save reply.
     */
    private boolean flag = false;
    /**
     * The last built action frame and its cancel frame. Both are stored in the entry after a
     * successful save, so a later delete can send the cancel frame.
     */
    private String exeNo, cancelExeNo;
    private ResultDao resultDao;
    /**
     * Set once a time check reply reports success.
     */
    private boolean getTimeCheckTag;
    private LoadingProgress loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_countdown);
        immersiveStatusBarSetting();
        // getDeviceInfo must run before initWeight, because initWeight reads id and timingInfoBean
        // to prefill the views. The time check reply comes back on handler as
        // CHECK_TIME_SUCCESS_COMMAND.
        getDeviceInfo();
        initWeight();
        new TimeCheckDao().getResults(Util.getTimeCheckData(),deviceMac, handler);
    }

    private void initWeight() {
        resultDao = new ResultDao();

        hour = (WheelView) findViewById(R.id.hour);
        min = (WheelView) findViewById(R.id.min);
        tv_deviceName = (TextView) findViewById(R.id.tv_name);
        iv_add_device_back = (ImageView) findViewById(R.id.iv_add_device_back);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        tv_bz = (TextView) findViewById(R.id.tv_bz);
        btn_del = (Button) findViewById(R.id.btn_del);
        rg_status = (RadioGroup) findViewById(R.id.rg_status);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        btn_sure.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        iv_add_device_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        tv_bz.setOnClickListener(this);

        // Edit mode: the saved state is restored into the views and into the fields that drive the
        // frames, and the delete button is shown.
        if (id != -1) {
            strHour = timingInfoBean.getHour();
            strMin = timingInfoBean.getMin();
            isNotif = timingInfoBean.isNotif();
            if (timingInfoBean.isNotif()) {
                iv_switch.setBackgroundResource(R.drawable.timing_open);
            } else {
                iv_switch.setBackgroundResource(R.drawable.timing_close);
            }
            if (timingInfoBean.getIsSwitch().equals("开启")) {
                isOpen = true;
                rb_open.setChecked(true);
            } else {
                isOpen = false;
                rb_close.setChecked(true);
            }
            tv_bz.setText(timingInfoBean.getBeiz());
            btn_del.setVisibility(View.VISIBLE);

            // The hex fields are filled from the stored time here because the wheel listeners run
            // only on a selection. This way, saving without moving the wheels still sends the
            // stored time.
            timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(CommonUtils.formatString(strMin, 2)), 2);
            timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(CommonUtils.formatString(strHour, 2)), 2);
        }
        tv_deviceName.setText(deviceName);

        //创建请稍等dialog
        loading = new LoadingProgress();
        // Keeps isOpen in step with the radio buttons, including the button checked above in edit
        // mode.
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_open:
                        isOpen = true;
                        break;
                    case R.id.rb_close:
                        isOpen = false;
                        break;
                }
            }
        });

        hour.setCyclic(false);
        final List<String> hourItems = new ArrayList<>();
        {
            hourItems.add("00");
            hourItems.add("01");
            hourItems.add("02");
            hourItems.add("03");
            hourItems.add("04");
            hourItems.add("05");
            hourItems.add("06");
            hourItems.add("07");
            hourItems.add("08");
            hourItems.add("09");
            hourItems.add("10");
            hourItems.add("11");
            hourItems.add("12");
            hourItems.add("13");
            hourItems.add("14");
            hourItems.add("15");
            hourItems.add("16");
            hourItems.add("17");
            hourItems.add("18");
            hourItems.add("19");
            hourItems.add("20");
            hourItems.add("21");
            hourItems.add("22");
            hourItems.add("23");
        }
        hour.setDividerWidth(0);
        hour.setGravity(Gravity.CENTER);
        hour.setTextSize(30);
        if (id != -1) {
            // The items are ordered so that the index equals the value: a stored hour "07" selects
            // index 7.
            hour.setCurrentItem(Integer.parseInt(timingInfoBean.getHour()));
        }
        hour.setItemsVisibleCount(5);
        hour.setAdapter(new ArrayWheelAdapter<>(hourItems));
        hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index maps back to its label, for example index 9 gives "09", which is
                // parsed as decimal 9 and passed to toHex. strHour keeps the decimal label for
                // storage.
                strHour = hourItems.get(index);
                String twoDigitHour = CommonUtils.formatString(strHour, 2);
                timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(twoDigitHour), 2);
                System.out.println("设防:设防时间：小时"+timingTwoCurrenDefencetHour);
            }
        });


        min.setCyclic(false);
        final List<String> minItems = new ArrayList<>();
        {
            minItems.add("00");
            minItems.add("01");
            minItems.add("02");
            minItems.add("03");
            minItems.add("04");
            minItems.add("05");
            minItems.add("06");
            minItems.add("07");
            minItems.add("08");
            minItems.add("09");
            minItems.add("10");
            minItems.add("11");
            minItems.add("12");
            minItems.add("13");
            minItems.add("14");
            minItems.add("15");
            minItems.add("16");
            minItems.add("17");
            minItems.add("18");
            minItems.add("19");
            minItems.add("20");
            minItems.add("21");
            minItems.add("22");
            minItems.add("23");
            minItems.add("24");
            minItems.add("25");
            minItems.add("26");
            minItems.add("27");
            minItems.add("28");
            minItems.add("29");
            minItems.add("30");
            minItems.add("31");
            minItems.add("32");
            minItems.add("33");
            minItems.add("34");
            minItems.add("35");
            minItems.add("36");
            minItems.add("37");
            minItems.add("38");
            minItems.add("39");
            minItems.add("40");
            minItems.add("41");
            minItems.add("42");
            minItems.add("43");
            minItems.add("44");
            minItems.add("45");
            minItems.add("46");
            minItems.add("47");
            minItems.add("48");
            minItems.add("49");
            minItems.add("50");
            minItems.add("51");
            minItems.add("52");
            minItems.add("53");
            minItems.add("54");
            minItems.add("55");
            minItems.add("56");
            minItems.add("57");
            minItems.add("58");
            minItems.add("59");
        }

        min.setDividerWidth(0);
        min.setGravity(Gravity.CENTER);
        min.setTextSize(30);
        if (id != -1) {
            // As with the hours, the index equals the minute value, so a stored "45" selects index
            // 45.
            min.setCurrentItem(Integer.parseInt(timingInfoBean.getMin()));
        }
        min.setItemsVisibleCount(5);
        min.setAdapter(new ArrayWheelAdapter<>(minItems));
        min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // For example, index 45 gives "45", which becomes 45 for toHex while strMin keeps
                // "45".
                strMin = minItems.get(index);
                String twoDigitMin = CommonUtils.formatString(strMin, 2);
                timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(twoDigitMin), 2);
                System.out.println("设防:设防时间：分钟"+timingTwoCurrenDefencetMin);
            }
        });
    }

    /**
     * Reads the launch extras. With id -1 the device name and MAC come straight from the extras;
     * otherwise they come from the CountdownInfoBean passed as timingInfo, which then remains the
     * entry being edited.
     */
    private void getDeviceInfo() {
        bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        if (id == -1) {
            deviceName = bundle.getString("deviceName");
            deviceMac = bundle.getString("deviceMac");
        } else {
            timingInfoBean = (CountdownInfoBean) bundle.get("timingInfo");
            deviceName = timingInfoBean.getName();
            deviceMac = timingInfoBean.getMac();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                flag = true;
                // For an entry marked as sent, its stored cancelExeNo is sent and the local record
                // is removed when the 10003 reply arrives (flag is true). Otherwise the record is
                // removed at once.
                if (timingInfoBean.isOpen()) {
                    loading.loadingDialog(this).show();
                    new ResultDao().getResult(timingInfoBean.getCancelExeNo(), deviceMac, sessionKey, handler);
                } else {
                    delTimeInfo();
                }
                break;
            case R.id.btn_sure:
                // Clearing flag makes the handler treat the next reply as a save, even after an
                // earlier delete attempt set it.
                flag = false;
                loading.loadingDialog(this).show();
                // Both frames are built from the same hour and minute before sending, but only
                // exeNo goes to the device now. getTimingCheckCode reads isOpen, so openLight is
                // called only when isOpen is true and closeLight only when it is false.
                if (isOpen) {
                    exeNo=openLight();
                    cancelExeNo=cancelOpenLight();
                    sendCommand(exeNo);
                } else {
                    exeNo=closeLight();
                    cancelExeNo=cancelCloseLight();
                    sendCommand(exeNo);
                }
                break;
            case R.id.iv_add_device_back:
                finish();
                break;
            case R.id.iv_switch:
                // Only toggles the field and the image; the value is stored with the entry on a
                // successful save.
                if (!isNotif) {
                    isNotif = true;
                    iv_switch.setBackground(getResources().getDrawable(R.drawable.timing_open));
                } else {
                    isNotif = false;
                    iv_switch.setBackground(getResources().getDrawable(R.drawable.timing_close));
                }
                break;
            case R.id.tv_bz:
                setBz();
                break;
        }

    }

    /**
     * Removes the edited entry from the stored countdown list and closes the screen. It parses the
     * stored JSON as TimingInfoBean and matches on id only.
     */
    private void delTimeInfo() {
        String timeInfoJson = (String) SharedPreferencesUtils.getParam(SwitchSetCountdwon.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, "[]");

        List<TimingInfoBean> timingInfoBeanList = JsonUtil.jsonArrayStr2ListObject(timeInfoJson, TimingInfoBean.class);
        // With an empty stored list nothing is written and the screen is not closed.
        if (timingInfoBeanList.size() > 0) {
            for (int i = 0; i < timingInfoBeanList.size(); i++) {
                // The entry whose id equals the edited id is removed; all other entries are
                // written back unchanged.
                if (id == timingInfoBeanList.get(i).getId()) {
                    timingInfoBeanList.remove(i);
                }
            }
            // If serializing fails, the stored list is left as it was, but the screen still
            // closes.
            try {
                String jsonstr = JsonUtil.converObject2JsonStr(timingInfoBeanList);
                Log.e("jsonstr--->", jsonstr);
                SharedPreferencesUtils.setParam(SwitchSetCountdwon.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, jsonstr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Asks for a remark of at most 10 characters. Confirming puts the trimmed text on tv_bz and
     * cancelling leaves it as it was; the text is persisted only when a save succeeds.
     */
    public void setBz() {
        final EditText et = new EditText(this);
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        et.setFilters(filters);
        et.setHint(getResources().getString(R.string.pls_10_name));
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.bz))
                .setView(et)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_bz.setText(et.getText().toString().trim());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Frame for switching on: 6C, then fields 05 01 01, eight zero digits, 0001, hour, minute,
     * 0000, the check code and the end marker 88, 32 characters in all. Its check code is the sum
     * of the bytes between 6C and the check code, that is 8 plus the hour and minute values.
     */
    public String openLight() {
        String timingCheckCode = getTimingCheckCode();
        String openLightMsg = "6C" + "05" + "0101" + "00000000" + "0001" + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "0000" + timingCheckCode + "88";
        Log.e("设防--定时的命令",openLightMsg);
        return openLightMsg;
    }

    /**
     * Same 32-character length as the on frame, but 0001 and the time move forward and twelve zero
     * digits follow them. Its byte sum, and so its check code, is 7 plus the hour and minute
     * values.
     */
    public String closeLight() {
        String timingCheckCode = getTimingCheckCode();
        String closeLightMsg = "6C" + "05" + "0100" + "0001" + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "000000000000" + timingCheckCode + "88";
        Log.e("取消撤防--定时的命令",closeLightMsg);
        return closeLightMsg;
    }
    /**
     * Same layout as the on frame, with 0501 in place of 0101; its check code comes from
     * getCancelDefenceTimingCheckCode.
     */
    public String cancelOpenLight() {
        String timingCheckCode = getCancelDefenceTimingCheckCode();
        String openLightMsg = "6C" + "05" + "0501" + "00000000" + "0001" + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "0000" + timingCheckCode + "88";
        Log.e("取消开灯--定时的命令",openLightMsg);
        return openLightMsg;
    }

    /**
     * Same layout as the off frame, with 0500 in place of 0100; its check code comes from
     * getCancelNoDefenceTimingCheckCode.
     */
    public String cancelCloseLight() {
        String timingCheckCode = getCancelNoDefenceTimingCheckCode();
        String closeLightMsg = "6C" + "05" + "0500" + "0001" + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "000000000000" + timingCheckCode + "88";
        Log.e("取消关灯--定时的命令",closeLightMsg);
        return closeLightMsg;
    }
    /**
     * The sum is 5+5+1+1+1+4 = 17 plus the hour and minute values. For example, hour 0x08 and
     * minute 0x1E give 17+8+30 = 55, which is 0x37.
     */
    private String getCancelDefenceTimingCheckCode() {
        //校验码是校验码之前的加和
        long longActionCode = Long.parseLong("05", 16);
        long longActionType = Long.parseLong("05", 16);
        long longSwitchType = Long.parseLong("01", 16);
        //开关类型
        long LongSwitchDefence = Long.parseLong("01", 16);
        long longDefenceHour = Long.parseLong(timingTwoCurrenDefencetHour, 16);
        long longDefenceMinute = Long.parseLong(timingTwoCurrenDefencetMin, 16);

        long useful = 1;
        long result = longActionCode + longActionType + longSwitchType + LongSwitchDefence + longDefenceHour + longDefenceMinute + useful +4;
        Log.e("--取消开灯定时--","----------取消开灯定时的校验码-------" + result);

        // The sum is formatted to four hex digits and only the last two are kept, so a sum of 256
        // or more is reduced to its low byte.
        String timingCheckCode = RadixParser.toHex(result, 4);
        timingCheckCode = timingCheckCode.substring(timingCheckCode.length() - 2, timingCheckCode.length());
        System.out.println("Timing定时校验码:" + timingCheckCode);
        return timingCheckCode;
    }

    /**
     * The sum is 5+5+1+1+1+4 = 17 plus the hour and minute values, the same total as in
     * getCancelDefenceTimingCheckCode, though built from two useful terms instead of a switch-type
     * term.
     */
    private String getCancelNoDefenceTimingCheckCode() {
        //校验码是校验码之前的加和
        long longActionCode = Long.parseLong("05", 16);
        long longActionType = Long.parseLong("05", 16);
        long longSwitchType = Long.parseLong("01", 16);
        long longDefenceHour = Long.parseLong(timingTwoCurrenDefencetHour, 16);
        long longDefenceMinute = Long.parseLong(timingTwoCurrenDefencetMin, 16);

        long useful = 1;
        long result = longActionCode + longActionType + longSwitchType +  longDefenceHour + longDefenceMinute + useful+ useful +4;
        Log.e("--取消关灯定时--","---------取消关灯定时的校验码-------" + result);

        String timingCheckCode = RadixParser.toHex(result, 4);
        timingCheckCode = timingCheckCode.substring(timingCheckCode.length() - 2, timingCheckCode.length());
        System.out.println("Timing定时校验码:" + timingCheckCode);
        return timingCheckCode;
    }

    /**
     * Check code for the on and off frames, chosen by isOpen. For on the sum is 8 plus hour plus
     * minute, and for off it is 7 plus hour plus minute, each equal to the byte sum of its frame.
     * Example at 08:30, on: 8+8+30 = 46, which is 0x2E.
     */
    private String getTimingCheckCode() {
        //校验码是校验码之前的加和
        long longActionCode = Long.parseLong("05", 16);
        long longActionType = Long.parseLong("01", 16);
        //开关类型
        long longSwitchOpen = Long.parseLong("01", 16);
        long longDefenceHour = Long.parseLong(timingTwoCurrenDefencetHour, 16);
        long longDefenceMinute = Long.parseLong(timingTwoCurrenDefencetMin, 16);
        long result = 0;
        long useful = 1;
        if (!isOpen) {
            Log.d("--关--","---------关的校验码-------");
            result = longActionCode + longActionType + longDefenceHour + longDefenceMinute + useful;
        } else {
            Log.d("--开--","----------开的校验码-------");
            result = longActionCode + longActionType + longSwitchOpen + longDefenceHour + longDefenceMinute + useful;
        }
        // As in the cancel check codes, only the last two of four hex digits are kept.
        String timingCheckCode = RadixParser.toHex(result, 4);
        timingCheckCode = timingCheckCode.substring(timingCheckCode.length() - 2, timingCheckCode.length());
        System.out.println("Timing定时校验码:" + timingCheckCode);
        return timingCheckCode;
    }

    /**
     * The reply arrives on handler as MSG_SUCCESS_COMMAND, and flag tells it whether this send was
     * a save or a delete.
     */
    public void sendCommand(String commandMsg) {
        resultDao.getResult(commandMsg, deviceMac, sessionKey, handler);
    }

    /**
     * Created with the activity on the main thread and bound to that thread's Looper, so replies
     * can update views and call finish directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.CHECK_TIME_SUCCESS_COMMAND:
                    // A failed time check only shows a toast; the screen stays usable.
                    if ((((Result) msg.obj).getStatusCode()) == Constant.RETURN_SUCCESS) {
                        if (!getTimeCheckTag) {
                            getTimeCheckTag=true;
                        }
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.MSG_SUCCESS_COMMAND:
                    // The loading dialog is dismissed on every reply, whether it reports success
                    // or failure.
                    loading.dialogDismiss();
                    // A delete in edit mode removes the record only once the device has accepted
                    // the cancel command; on failure the screen stays open.
                    if (id != -1 && flag) {
                        if ((((Result) msg.obj).getStatusCode()) == Constant.RETURN_SUCCESS) {
                            delTimeInfo();
                        }
                    } else {
                        if ((((Result) msg.obj).getStatusCode()) == Constant.RETURN_SUCCESS) {
                            // The stored list is read again and the entry with the edited id is
                            // removed, so an edit replaces the entry instead of adding a copy.
                            String timeInfoJson = (String) SharedPreferencesUtils.getParam(SwitchSetCountdwon.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, "[]");
                            List<CountdownInfoBean> countdownInfoBeanList = new ArrayList<>();
                            countdownInfoBeanList = JsonUtil.jsonArrayStr2ListObject(timeInfoJson, CountdownInfoBean.class);
                            if (countdownInfoBeanList.size() > 0) {
                                for (int i = 0; i < countdownInfoBeanList.size(); i++) {
                                    if (id == countdownInfoBeanList.get(i).getId()) {
                                        countdownInfoBeanList.remove(i);
                                    }
                                }
                            }
                            CountdownInfoBean countdownInfoBean = new CountdownInfoBean();
                            if (id != -1) {
                                countdownInfoBean.setId(id);
                            } else {
                                // New id is the highest stored id plus one.
                                int maxId = 0;
                                // Example: stored ids 1 and 3 give 4, and an empty list gives 1.
                                for (CountdownInfoBean stored : countdownInfoBeanList) {
                                    maxId = Math.max(maxId, stored.getId());
                                }
                                countdownInfoBean.setId(maxId + 1);
                            }
                            countdownInfoBean.setMac(deviceMac);
                            countdownInfoBean.setName(deviceName);
                            // The decimal strings are stored rather than the hex forms, so
                            // initWeight can parse them back into wheel indexes.
                            countdownInfoBean.setHour(strHour);
                            countdownInfoBean.setMin(strMin);
                            countdownInfoBean.setBeiz(tv_bz.getText().toString().trim());
                            countdownInfoBean.setNotif(isNotif);
                            // Marks the entry as sent to the device. A later delete then sends
                            // its cancelExeNo before removing it.
                            countdownInfoBean.setOpen(true);
                            // "开启" is the value initWeight tests to check rb_open when this entry
                            // is edited later.
                            if (isOpen) {
                                countdownInfoBean.setIsSwitch("开启");
                            } else {
                                countdownInfoBean.setIsSwitch("关闭");
                            }
                            countdownInfoBean.setExeNo(exeNo);
                            countdownInfoBean.setCancelExeNo(cancelExeNo);
                            countdownInfoBeanList.add(countdownInfoBean);
                            try {
                                String jsonstr = JsonUtil.converObject2JsonStr(countdownInfoBeanList);
                                Log.e("jsonstr--->", jsonstr);
                                SharedPreferencesUtils.setParam(SwitchSetCountdwon.this, SharedPreferencesUtils.SWITCH_COUNTDOWN_INFO, jsonstr);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // On a failed status nothing is stored and the screen stays open, so
                            // the user can try again.
                            finish();
                        }
                    }
                    break;
            }
        }
    };
}
