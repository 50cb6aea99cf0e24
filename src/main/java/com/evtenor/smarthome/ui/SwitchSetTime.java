/*
 * Lets the user create or edit a timer that runs an on or off action on a device at a chosen hour
 * and minute on chosen weekdays, and keeps all timers as a JSON array in shared preferences.
 * onCreate reads the intent extras (id -1 means a new timer), fills the views and sends a time
 * check to the device. Confirming builds a hex command and its matching cancel command from the
 * wheels, weekday flags and radio state, and sends the first one through ResultDao. The handler
 * then either stores the entry with both commands or, when the flag field marks a delete, removes
 * it after the stored cancel command was accepted.
 */
package com.evtenor.smarthome.ui;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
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
import com.evtenor.smarthome.view.PopupWindowCheckChoose;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Many fields are shared state between the view listeners, the command builders and the handler;
 * the builders read them at the moment confirm is pressed, so the views must have pushed their
 * values into these fields by then.
 */
public class SwitchSetTime extends BaseActivity implements View.OnClickListener {

    private WheelView hour, min;
    /**
     * Two-digit decimal strings taken from the wheel items; they are stored in the saved entry
     * and, when editing, are the source of the hex fields below.
     */
    String strHour = "00";
    String strMin = "00";
    private ImageView iv_add_device_back, iv_switch;
    private TextView tv_deviceName;
    private RadioGroup rg_status;
    private TextView btn_sure, tv_cf, tv_bz;
    private ArrayList<String> mList = new ArrayList<>();
    private PopupWindowCheckChoose mPopup;
    /**
     * Eight weekday flags that getD7 joins into a binary string. The popup sets slot 7 minus the
     * chosen position, so position 0 maps to slot 7 and position 6 to slot 1, and slot 0 is never
     * set; the start value marks only slot 7.
     */
    private String[] strWeek = {"0", "0", "0", "0", "0", "0", "0", "1"};
    private RadioButton rb_open, rb_close;
    private String deviceMac;
    private ResultDao resultDao;
    private String sessionKey;
    private boolean getTimeCheckTag;
    private SharedPreferences spVolume;
    /**
     * Chosen action of the timer; it decides which command pair is built, which check code branch
     * runs and which marker string is stored.
     */
    private boolean isOpen = false;
    private TimingInfoBean timingInfoBean;
    /**
     * -1 for a new timer; otherwise the id of the stored entry, used to find and replace or remove
     * it in the saved list.
     */
    private int id;
    private RelativeLayout rl_cf;
    private Button btn_del;
    /**
     * Toggled by iv_switch and saved with the entry; it does not enter any command.
     */
    private boolean isNotif;
    private String deviceName;
    /**
     * Hour and minute as returned by RadixParser.toHex with width 2; the command builders paste
     * them in and the check code methods parse them in base 16. Both start at 00, matching the
     * default strHour and strMin of a new timer.
     */
    private String timingTwoCurrenDefencetHour = "00";
    private String timingTwoCurrenDefencetMin = "00";
    private Bundle bundle;
    /**
     * Command last sent on confirm and the command built to undo it; both are saved with the entry
     * so a later delete can send cancelExeNo.
     */
    private String exeNo;
    private String cancelExeNo;
    /**
     * True while a delete is in progress, so the reply in the handler removes the entry instead of
     * saving one; confirm sets it back to false.
     */
    private boolean flag = false;
    private LoadingProgress loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_timing);
        immersiveStatusBarSetting();
        getDeviceInfo();
        initWeight();
        TimeCheckDao timeCheckDao = new TimeCheckDao();
        timeCheckDao.getResults(Util.getTimeCheckData(), deviceMac, handler);
    }

    /**
     * Created as a field with the no-argument constructor, so it binds to the looper of the thread
     * that builds the activity, and its cases can touch views and call finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.CHECK_TIME_SUCCESS_COMMAND:
                    Result result = (Result) msg.obj;
                    // A success only sets getTimeCheckTag; any other status shows a toast and the
                    // screen stays usable.
                    if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
                        if (!getTimeCheckTag) {
                            getTimeCheckTag = true;
                        }
                    } else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail
                                , Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.MSG_SUCCESS_COMMAND:
                    // The dialog is dismissed before the status check, so a failed reply leaves
                    // the screen open with nothing saved or removed.
                    loading.dialogDismiss();
                    Result re = (Result) msg.obj;
                    if (re.getStatusCode() == Constant.RETURN_SUCCESS) {
                        // Reply to a delete: the cancel command was accepted, so the entry is
                        // removed and the save below is skipped.
                        if (id != -1 && flag) {
                            delTimeInfo();
                            return;
                        }
                        // The default of an empty JSON array means the first save starts from an
                        // empty list.
                        String jsonstr = (String) SharedPreferencesUtils.getParam(SwitchSetTime.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, "[]");
                        List<TimingInfoBean> timingInfoBeanList = new ArrayList<>();
                        timingInfoBeanList = JsonUtil.jsonArrayStr2ListObject(jsonstr, TimingInfoBean.class);

                        // Dropping the stored entry with the same id lets an edit replace the old
                        // version instead of adding a second copy; for a new timer the id compared
                        // is -1.
                        if (timingInfoBeanList.size() > 0) {
                            for (int i = 0; i < timingInfoBeanList.size(); i++) {
                                if (id == timingInfoBeanList.get(i).getId()) {
                                    timingInfoBeanList.remove(i);
                                }
                            }
                        }
                        TimingInfoBean timingInfoBean = new TimingInfoBean();
                        if (id != -1) {
                            timingInfoBean.setId(id);
                        } else {
                            // A new timer gets the highest stored id plus one.
                            int maxId = 0;
                            for (TimingInfoBean stored : timingInfoBeanList) {
                                maxId = Math.max(maxId, stored.getId());
                            }
                            timingInfoBean.setId(maxId + 1);
                        }
                        timingInfoBean.setMac(deviceMac);
                        timingInfoBean.setName(deviceName);
                        // The weekday text shown in tv_cf is stored for display, while strWeek
                        // keeps the flags that built the command.
                        timingInfoBean.setWeek(tv_cf.getText().toString().trim());
                        timingInfoBean.setHour(strHour);
                        timingInfoBean.setMin(strMin);
                        timingInfoBean.setBeiz(tv_bz.getText().toString().trim());
                        timingInfoBean.setNotif(isNotif);
                        // Every entry saved here is marked open, so deleting it later goes through
                        // the device with cancelExeNo.
                        timingInfoBean.setOpen(true);
                        timingInfoBean.setSelWeek(strWeek);
                        // The marker string must match the one initWeight compares against when
                        // editing, or the other radio button is checked on reopening.
                        if (isOpen) {
                            timingInfoBean.setIsSwitch("开启");
                        } else {
                            timingInfoBean.setIsSwitch("关闭");
                        }
                        timingInfoBean.setExeNo(exeNo);
                        timingInfoBean.setCancelExeNo(cancelExeNo);
                        // The rebuilt entry is appended, so an edited timer moves to the end of
                        // the stored list.
                        timingInfoBeanList.add(timingInfoBean);
                        // If serialisation fails the error is only printed and nothing is written,
                        // yet the screen still finishes.
                        try {
                            String jsonStr = JsonUtil.converObject2JsonStr(timingInfoBeanList);
                            Log.e("jsonstr--->", jsonStr);
                            SharedPreferencesUtils.setParam(SwitchSetTime.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, jsonStr);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Finds the views, prefills them from timingInfoBean when editing, and wires the click
     * listeners, the weekday popup, the radio group and both wheels.
     */
    private void initWeight() {
        resultDao = new ResultDao();
        hour = (WheelView) findViewById(R.id.hour);
        min = (WheelView) findViewById(R.id.min);
        tv_deviceName = (TextView) findViewById(R.id.tv_name);
        rg_status = (RadioGroup) findViewById(R.id.rg_status);
        iv_add_device_back = (ImageView) findViewById(R.id.iv_add_device_back);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        tv_cf = (TextView) findViewById(R.id.tv_cf);
        tv_bz = (TextView) findViewById(R.id.tv_bz);
        rl_cf = (RelativeLayout) findViewById(R.id.rl_cf);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        btn_del = (Button) findViewById(R.id.btn_del);

        // Editing: copy the stored fields into the working state so a confirm without changes
        // resends the same time and days.
        if (id != -1) {
            strHour = timingInfoBean.getHour();
            strMin = timingInfoBean.getMin();
            isNotif = timingInfoBean.isNotif();
            strWeek = timingInfoBean.getSelWeek();
            tv_cf.setText(timingInfoBean.getWeek());
            if (timingInfoBean.isNotif()) {
                iv_switch.setBackgroundResource(R.drawable.timing_open);
            } else {
                iv_switch.setBackgroundResource(R.drawable.timing_close);
            }
            // An edited entry has to carry a switch marker, since equals is called on the stored
            // value.
            if (timingInfoBean.getIsSwitch().equals("开启")) {
                isOpen = true;
                rb_open.setChecked(true);
            } else {
                isOpen = false;
                rb_close.setChecked(true);
            }
            tv_bz.setText(timingInfoBean.getBeiz());
            btn_del.setVisibility(View.VISIBLE);

            // Recompute the hex minute and hour from the stored decimal strings; without this they
            // would stay 00 until a wheel moves. A stored minute of 30 goes through formatString
            // to "30", parseLong to 30, and toHex with width 2 to the field the builders use.
            timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(CommonUtils.formatString(strMin, 2)), 2);
            timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(CommonUtils.formatString(strHour, 2)), 2);
        }

        btn_sure.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        iv_add_device_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        rl_cf.setOnClickListener(this);
        tv_bz.setOnClickListener(this);
        tv_deviceName.setText(deviceName);
        loading=new LoadingProgress();

        mList = getPopList();

        // The popup lists the seven names from getPopList, Sunday first, and reports the chosen
        // positions in that list.
        mPopup = new PopupWindowCheckChoose(SwitchSetTime.this, mList);
        mPopup.setTagTxt(getResources().getString(R.string.pls_select))
                .setButtomTxt(getResources().getString(R.string.upgrade))
                .setChoiceMode(2);
        mPopup.setOnEventLisenter(new PopupWindowCheckChoose.onEventLisenter() {
            @Override
            public void onItemClick(ArrayList<Integer> posList) {
                // Rebuilds strWeek from all zeros on each selection, so days left unchosen are
                // cleared.
                String filtStr = "";
                StringBuffer sb = new StringBuffer();
                strWeek = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
                for (int i = 0; i < posList.size(); i++) {
                    sb.append(mList.get(posList.get(i)) + ",");
                    // Position p sets slot 7 - p; choosing positions 1 and 3 sets slots 6 and 4,
                    // giving the binary string 00001010.
                    strWeek[7 - posList.get(i)] = "1";
                }
                getD7(strWeek);
                // All seven chosen shows the everyday text instead of the joined names.
                if (posList.size() == 7) {
                    tv_cf.setText(getResources().getString(R.string.everyday));
                } else {
                    // Names are joined with a trailing comma, which is cut only when the joined
                    // text contains the R.string.week string. An empty selection leaves every flag
                    // at 0.
                    filtStr = sb.toString();
                    if (filtStr.contains(getResources().getString(R.string.week))) {
                        filtStr = filtStr.substring(0, filtStr.length() - 1);
                    }
                    tv_cf.setText(filtStr);
                }
            }

        });
        // Registered after the prefill, which sets isOpen itself; from then on each radio change
        // updates isOpen.
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_close:
                        isOpen = false;
                        break;
                    case R.id.rb_open:
                        isOpen = true;
                        break;
                    default:
                        break;
                }
            }
        });

        // Each hour item's index equals its value, so a stored hour such as "07" parses to 7 and
        // serves directly as the wheel index.
        hour.setCyclic(false);
        final List<String> hourItems = new ArrayList<>();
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
        hour.setDividerWidth(2);
        hour.setGravity(Gravity.CENTER);
        hour.setTextSize(30);
        // Only an edit moves the wheel; a new timer starts at index 0, matching the default
        // strHour of 00.
        if (id != -1) {
            hour.setCurrentItem(Integer.parseInt(timingInfoBean.getHour()));
        }
        hour.setItemsVisibleCount(5);
        hour.setAdapter(new ArrayWheelAdapter<String>(hourItems));
        hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // strHour and the hex hour change together here, because the command uses the hex
                // form and the saved entry uses the decimal one.
                strHour = hourItems.get(index);
                String currenTwoHour = CommonUtils.formatString(strHour, 2);
                long currenHour = Long.parseLong(currenTwoHour);
                timingTwoCurrenDefencetHour = RadixParser.toHex(currenHour, 2);
                System.out.println("设防:设防时间：小时" + timingTwoCurrenDefencetHour);
            }
        });

        // Sixty minute items 00 to 59, again with each index equal to its value.
        min.setCyclic(false);
        final List<String> minItems = new ArrayList<>();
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
        min.setDividerWidth(2);
        min.setGravity(Gravity.CENTER);
        min.setTextSize(30);
        // The stored minute is parsed and used as the wheel index, as for the hour.
        if (id != -1) {
            min.setCurrentItem(Integer.parseInt(timingInfoBean.getMin()));
        }
        min.setItemsVisibleCount(5);
        min.setAdapter(new ArrayWheelAdapter<String>(minItems));
        min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Same pairing as the hour wheel: decimal for the saved entry, hex for the command
                // and check code.
                strMin = minItems.get(index);
                String currenTwoMin = CommonUtils.formatString(strMin, 2);
                long currenMin = Long.parseLong(currenTwoMin);
                timingTwoCurrenDefencetMin = RadixParser.toHex(currenMin, 2);
                System.out.println("设防:设防时间：分钟" + timingTwoCurrenDefencetMin);
            }
        });

    }

    /**
     * A new timer brings deviceName and deviceMac in the extras, an edit brings the whole
     * timingInfo bean. Bundle.getInt returns 0 when id is missing, which takes the edit path.
     * sessionKey comes from the user_config preferences, is null if never stored, and is sent with
     * every command.
     */
    private void getDeviceInfo() {
        bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        if (id == -1) {
            deviceName = bundle.getString("deviceName");
            deviceMac = bundle.getString("deviceMac");
        } else {
            timingInfoBean = (TimingInfoBean) bundle.get("timingInfo");
            deviceName = timingInfoBean.getName();
            deviceMac = timingInfoBean.getMac();
        }
        spVolume = getSharedPreferences("user_config", Context.MODE_PRIVATE);
        sessionKey = spVolume.getString("sessionKey", null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_device_back:
                finish();
                break;
            case R.id.btn_sure:
                // Confirm always leads to a save, so flag is cleared in case an earlier delete
                // left it set.
                flag = false;
                loading.loadingDialog(this).show();
                // Both commands are built from the current state, exeNo to send now and
                // cancelExeNo to keep for a later delete; only exeNo goes out, and the save waits
                // for the reply.
                if (isOpen) {
                    exeNo = openLight();
                    cancelExeNo = cancelOpenLight();
                    sendCommand(exeNo);
                } else {
                    exeNo = closeLight();
                    cancelExeNo = cancelCloseLight();
                    sendCommand(exeNo);
                }

                break;
            case R.id.btn_del:
                flag = true;
                // An entry marked open needs its stored cancelExeNo sent to the device first. The
                // removal then happens in the reply handler because flag is true. An entry not
                // marked open is removed locally at once.
                if (timingInfoBean.isOpen()) {
                    loading.loadingDialog(this).show();
                    ResultDao resultDao = new ResultDao();
                    resultDao.getResult(timingInfoBean.getCancelExeNo(), deviceMac, sessionKey, handler);
                } else {
                    delTimeInfo();
                }
                break;
            case R.id.iv_switch:
                // Only flips the saved notification setting and its icon; nothing is sent to the
                // device.
                if (!isNotif) {
                    isNotif = true;
                    iv_switch.setBackground(getResources().getDrawable(R.drawable.timing_open));
                } else {
                    isNotif = false;
                    iv_switch.setBackground(getResources().getDrawable(R.drawable.timing_close));
                }
                break;
            case R.id.rl_cf:
                // Opens the weekday popup at tv_cf; its onItemClick updates strWeek and the text.
                mPopup.showPop(tv_cf);
                break;
            case R.id.tv_bz:
                setBz();
                break;
        }
    }


    /**
     * Loads the stored list, drops the entry with this id, writes the list back and finishes. With
     * an empty stored list nothing is written and the screen stays open.
     */
    private void delTimeInfo() {
        String jsonstr = (String) SharedPreferencesUtils.getParam(this, SharedPreferencesUtils.SWITCH_TIMING_INFO, "[]");
        List<TimingInfoBean> timingInfoBeanList = new ArrayList<>();
        timingInfoBeanList = JsonUtil.jsonArrayStr2ListObject(jsonstr, TimingInfoBean.class);
        if (timingInfoBeanList.size() > 0) {
            for (int i = 0; i < timingInfoBeanList.size(); i++) {
                if (id == timingInfoBeanList.get(i).getId()) {
                    timingInfoBeanList.remove(i);
                }
            }
            try {
                String jsonStr = JsonUtil.converObject2JsonStr(timingInfoBeanList);
                Log.e("jsonstr--->", jsonStr);
                SharedPreferencesUtils.setParam(SwitchSetTime.this, SharedPreferencesUtils.SWITCH_TIMING_INFO, jsonStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        }
    }


    /**
     * This order fixes the popup positions, Sunday 0 through Saturday 6, which onItemClick turns
     * into strWeek slots 7 down to 1.
     */
    public ArrayList<String> getPopList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.Sunday));
        list.add(getResources().getString(R.string.Monday));
        list.add(getResources().getString(R.string.Tuesday));
        list.add(getResources().getString(R.string.Wednesday));
        list.add(getResources().getString(R.string.Thursday));
        list.add(getResources().getString(R.string.Friday));
        list.add(getResources().getString(R.string.Saturday));
        return list;
    }

    /**
     * Asks for a remark of at most 10 characters; OK writes the trimmed text into tv_bz, which the
     * save reads, and cancel leaves it unchanged.
     */
    public void setBz() {
        final EditText et = new EditText(this);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et.setHint(getResources().getString(R.string.pls_10_name));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.bz)).setView(et)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String easyName = et.getText().toString().trim();
                        tv_bz.setText(easyName);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    // Joins the week flags into a binary string and returns it as hex
    protected String getD7(String[] str) {
        // For the flags from positions 1 and 3 the binary string is 00001010. Every command
        // builder and check code method calls this, so they all reflect strWeek at the moment of
        // the call.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            sb.append(str[i]);
        }
        System.out.println("D7 str:二进制字符串" + sb.toString());
        String hex = RadixParser.b2h(sb.toString());
        System.out.println("D7 二进制转为十六进制结果：" + hex);
        return hex;
    }

    /**
     * Builds the on command: 6C, 04, 01, 01, five zero bytes, the D7 weekday value, hour, minute,
     * two zero bytes, the check code and 88 last. With two-character fields the frame is 32 hex
     * characters, the same length as the other three builders.
     */
    public String openLight() {
        String D7_week = getD7(strWeek);
        Log.e("设防-D7-定时的命令", D7_week);
        // 第二个 精确校验
        String airSwitch_TimingCheckCode = getTimingCheckCode();
        String command = "6C" + "04" + "01" + "01" + "0000000000" + D7_week +
                timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "0000" + airSwitch_TimingCheckCode + "88";
        Log.e("设防--定时的命令", command);
        return command;
    }

    /**
     * Off command: after 6C 04 01 come two zero bytes instead of 01 and five zeros, and six zero
     * bytes after the minute keep the frame at 32 characters, so D7 sits 8 characters earlier than
     * in openLight.
     */
    public String closeLight() {
        String D7_week = getD7(strWeek);
        Log.e("取消撤防-D2-定时的命令", D7_week);
        // 第二个 精确校验
        String airSwitch_TimingCheckCode = getTimingCheckCode();
        String command = "6C" + "04" +
                "01" + "0000" + D7_week +
                timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "000000000000" + airSwitch_TimingCheckCode + "88";
        Log.e("取消撤防--定时的命令", command);
        return command;
    }

    /**
     * Same layout as openLight with 05 in place of the first 01; its check code comes from
     * getCancelDefenceTimingCheckCode, which counts that 05.
     */
    public String cancelOpenLight() {
        String D7_week = getD7(strWeek);
        Log.e("取消开灯-D7-定时的命令", D7_week);
        // 第二个 精确校验
        String airSwitch_TimingCheckCode = getCancelDefenceTimingCheckCode();
        String command = "6C" + "04" +
                "05" + "01" + "0000000000" + D7_week +
                timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "0000" + airSwitch_TimingCheckCode + "88";
        Log.e("取消开灯--定时的命令", command);
        return command;
    }

    /**
     * Same layout as closeLight with 05 in place of 01, checked by
     * getCancelNoDefenceTimingCheckCode.
     */
    public String cancelCloseLight() {
        String D7_week = getD7(strWeek);
        Log.e("取消关灯-D2-定时的命令", D7_week);
        // 第二个 精确校验
        String airSwitch_TimingCheckCode = getCancelNoDefenceTimingCheckCode();
        String command = "6C" + "04" +
                "05" + "0000" + D7_week +
                timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin + "000000000000" + airSwitch_TimingCheckCode + "88";
        Log.e("取消关灯--定时的命令", command);
        return command;
    }

    /**
     * Sums 04, 05, 01, D7, hour, minute, 1 and 04 a second time, then keeps the last two
     * characters of RadixParser.toHex(sum, 4), the low byte. With D7, hour and minute worth 10, 8
     * and 30 the sum is 63, giving 3F.
     */
    private String getCancelDefenceTimingCheckCode() {
        long typeCheck = 1;
        long cmdTypeCheck = Long.parseLong("04", 16);
        long subCmdTypeCheck = Long.parseLong("05", 16);
        long btnNumberCheck = Long.parseLong("01", 16);
        long D7Check = Long.parseLong(getD7(strWeek), 16);
        long currenTwoHourCheck = Long.parseLong(timingTwoCurrenDefencetHour, 16);
        long currenTwoMinCheck = Long.parseLong(timingTwoCurrenDefencetMin, 16);
        long currenCancelDefenceTiming = cmdTypeCheck + subCmdTypeCheck + btnNumberCheck + D7Check + currenTwoHourCheck + currenTwoMinCheck + typeCheck + cmdTypeCheck;
        Log.e("--取消开灯定时--", "----------取消开灯定时的校验码-------" + currenCancelDefenceTiming);
        String currenDefenceCheckCode = RadixParser.toHex(currenCancelDefenceTiming, 4);
        currenDefenceCheckCode = currenDefenceCheckCode.substring(currenDefenceCheckCode.length() - 2, currenDefenceCheckCode.length());
        System.out.println("Timing定时校验码:" + currenDefenceCheckCode);
        return currenDefenceCheckCode;
    }

    /**
     * Like the method above without the 01 term but with 1 added twice: 04, 05, D7, hour, minute,
     * 1, 1 and 04 again. The same inputs 10, 8 and 30 also sum to 63.
     */
    private String getCancelNoDefenceTimingCheckCode() {
        long typeCheck = 1;
        long cmdTypeCheck = Long.parseLong("04", 16);
        long subCmdTypeCheck = Long.parseLong("05", 16);
        long D7Check = Long.parseLong(getD7(strWeek), 16);
        long currenTwoHourCheck = Long.parseLong(timingTwoCurrenDefencetHour, 16);
        long currenTwoMinCheck = Long.parseLong(timingTwoCurrenDefencetMin, 16);

        long currenCancelNoDefenceTiming = cmdTypeCheck + subCmdTypeCheck + D7Check + currenTwoHourCheck + currenTwoMinCheck + typeCheck + typeCheck + cmdTypeCheck;
        Log.e("--取消关灯定时--", "---------取消关灯定时的校验码-------" + currenCancelNoDefenceTiming);
        String currenDefenceCheckCode = RadixParser.toHex(currenCancelNoDefenceTiming, 4);
        currenDefenceCheckCode = currenDefenceCheckCode.substring(currenDefenceCheckCode.length() - 2, currenDefenceCheckCode.length());
        System.out.println("Timing定时校验码:" + currenDefenceCheckCode);
        return currenDefenceCheckCode;
    }

    /**
     * Close sum is 04, 01, D7, hour, minute and 1; the open sum adds one more 1. With D7 10, hour
     * 8 and minute 30 the close sum is 54 and the open sum 55, giving 36 and 37.
     */
    private String getTimingCheckCode() {
        // isOpen 开 true 关 false
        long typeCheck = 1;
        long lampTypeCheck = 0;
        long currenTwoHourCheck = 0;
        long currenTwoMinCheck = 0;
        long cmdTypeCheck = Long.parseLong("04", 16);
        long timingCheck = 0;
        if (!isOpen) {
            Log.d("--关--", "---------关的校验码-------");
            lampTypeCheck = Long.parseLong("01", 16);
            long D7Check = Long.parseLong(getD7(strWeek), 16);
            currenTwoHourCheck = Long.parseLong(timingTwoCurrenDefencetHour, 16);
            currenTwoMinCheck = Long.parseLong(timingTwoCurrenDefencetMin, 16);
            timingCheck = cmdTypeCheck + lampTypeCheck + D7Check + currenTwoHourCheck + currenTwoMinCheck + typeCheck;
        } else {
            Log.d("--开--", "----------开的校验码-------");
            lampTypeCheck = Long.parseLong("01", 16);
            long D7Check = Long.parseLong(getD7(strWeek), 16);
            currenTwoHourCheck = Long.parseLong(timingTwoCurrenDefencetHour, 16);
            currenTwoMinCheck = Long.parseLong(timingTwoCurrenDefencetMin, 16);
            timingCheck = cmdTypeCheck + typeCheck + lampTypeCheck + D7Check + currenTwoHourCheck + currenTwoMinCheck + typeCheck;
        }

        // Sums above 255 lose their high part, since only the last two characters are kept: 300
        // becomes 2C.
        String currenDefenceCheckCode = RadixParser.toHex(timingCheck, 4);
        currenDefenceCheckCode = currenDefenceCheckCode.substring(currenDefenceCheckCode.length() - 2, currenDefenceCheckCode.length());
        System.out.println("Timing定时校验码:" + currenDefenceCheckCode);
        return currenDefenceCheckCode;
    }

    /**
     * Passes handler so the reply can be processed there; its MSG_SUCCESS_COMMAND case dismisses
     * loading and then saves or deletes.
     */
    public void sendCommand(String command) {
        resultDao.getResult(command, deviceMac, sessionKey, handler);
    }
}
