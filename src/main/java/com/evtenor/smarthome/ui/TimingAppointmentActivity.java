/*
 * Schedules a timed arm (defence, timer two) and a timed disarm (timer one) for one device, and
 * keeps the device, the server and this screen in step. On start the saved settings are queried
 * from the server through the handler and shown on the switch, time and repeat rows. They are also
 * turned into the hex hour/minute fields and the eight-entry day bit arrays strD7 and strD2, and a
 * clock-check frame is sent; a missing server record is replaced by a default one. Each switch
 * tap, time pick or repeat-day choice builds a 5b…88 frame with a day byte, hour, minute and one
 * checksum byte, and sends it with sendCommand. The device's acknowledgement in the handler then
 * saves the picked time or days locally and on the server. That step is steered by pending flags
 * and a preference tag that the click listeners must set before the frame is built, because the
 * checksum method picks its timer from those same flags.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.QueryDeviceSettingData;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.InsertDataArriveServerDao;
import com.evtenor.smarthome.dao.ModifyDeviceSettingDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.TimeCheckDao;
import com.evtenor.smarthome.db.DBDevicepartsManage;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.PickerTimetools;
import com.evtenor.smarthome.utils.RadixParser;

import java.util.Arrays;
import java.util.Date;

/**
 * 定时预约模块界面
 */
public class TimingAppointmentActivity extends BaseActivity{

    private DBDevicepartsManage dbManager;

    /**
     * 进入界面开关状态的显示
     */
    private RelativeLayout rlDefence,rlNoDefence;

    /**
     * 设置布防和延时布防之后的时间显示
     */
    private TextView tvDefence1,tvNodefence1;

    /**
     * 定时布防撤防的打开关闭的布局
     */
    private RelativeLayout rlDefencesOne,rlNodefencesTwo;
    private LinearLayout llDefencesOne,llNodefencesTwo;

    /**
     * Switch images of the disarm timer (ivNodefence, timer one) and the defence timer (ivDefence,
     * timer two). Their drawable mirrors noDefOpenOrClose and defOpenOrClose, which the click
     * listeners flip.
     */
    private ImageView ivDefence,ivNodefence;

    /**
     * 设防定时设置
     */
    private RelativeLayout rlDefence2,rlNoDefence2;
    /**
     * 设防定时的时间显示
     */
    private TextView tvDefence2,tvNodefence2;

    /**
     * 设防和撤防时间的重复
     */
    private RelativeLayout rlRepeat2,rlRepeat;

    /**
     * 设防和撤防时间的重复提示显示
     */
    private TextView tvRepeat2,tvRepeat1;

    /**
     * 返回按钮
     */
    private ImageView ivBack;

    /**
     * Preference file "tab_status_tag". It holds deviceMac, the getTimeCheckTag copy and
     * currentClickSettingTimeTag. That tag tells the command ack which picker produced the frame:
     * 0 defence time, 1 disarm time, -1 none.
     */
    private SharedPreferences statusTagSp;
    /**
     * Preference file "tab_setting_config". It stores the defence and disarm times in HH:MM form
     * under "defenceTime" and "noDefenceTime", written when server data loads and when a picked
     * time is acknowledged.
     */
    private SharedPreferences settingConfigSp;
    private SharedPreferences sp;

    /**
     * Device identity taken from the launching Intent in getDeviceInfo. deviceMac and sessionKey
     * travel with every raw frame; deviceId goes with every server DAO call and is 0 when the
     * extra is missing.
     */
    private String deviceMac ;
    private long deviceId;
    private String sessionKey ;
    /**
     * Sends the raw hex frames built in this class through sendCommand. It is created in
     * initObject, so no frame can go out before onCreate has run that step.
     */
    private ResultDao resultDao;

    /**
     * Writes single settings back to the server. Counting the handler as slot 1, the slots used
     * here are: 5 defence switch, 6 defence time, 7 defence days, 8 disarm switch, 9 disarm time,
     * 10 disarm days. Each call fills one slot and passes null in the others.
     */
    private ModifyDeviceSettingDao modifyDao;

    /**
     * 定时1的星期转换为16进制数
     */
    private String strD2[] = new String[]{"0","0","0","0","0","0","0","1"} ;
    /**
     * 定时2的星期转换为16进制数
     */
    private String strD7[] = new String[]{"0","0","0","0","0","0","0","1"} ;

    /**
     * 选择星期的时候被选择的星期1，选择了改变值，没选择值不变
     */
    private String[] alarmDayStr = new String[]{"0","0","0","0","0","0","0"};
    /**
     * 星期名称数组
     */
    private String[] alarmDayStrChan = new String[7];

    /**
     * 定时一：延时撤防小时
     */
    private String timingOneCurrenDefencetHour="00";
    /**
     * 定时一：延时撤防分钟
     */
    private String timingOneCurrenDefencetMin="00";

    /**
     * 定时一：打开撤防小时
     */
    private String timingOneCurrenNodefencetHour="00";
    /**
     * 定时一：打开撤防分钟
     */
    private String timingOneCurrenNodefencetMin="00";

    /**
     * 定时二：设防小时
     */
    private String timingTwoCurrenDefencetHour="00";
    /**
     * 定时二：设防分钟
     */
    private String timingTwoCurrenDefencetMin="00";

    /**
     * 撤防小时
     */
    private String timingTwoCurrenNodefencetHour="00";
    /**
     * 撤防分钟
     */
    private String timingTwoCurrenNodefencetMin="00";

    private String currentClickWhichTiming = "0";

    /**存储拼接后的 撤防重复的星期*/
    private StringBuilder disarmRepeatDays;
    /**存储拼接后的 设防重复的星期*/
    private StringBuilder defenceRepeatDays;

    /**显示的重复 设防*/
    private String showRepeat;
    /**显示的重复 撤防*/
    private String showRepeat2;
    /**定时重复当前显示的TextView*/
    private TextView tvCurrentShowDate;
    /**定时重复当前显示的时间TextView*/
    private TextView tvCurrentShowTime;

    /**当前单击的是哪个定时 设防、撤防*/
    private int clickTimingWhichSwitch;

    /** 定时重复界面day1*/
    private CheckBox cbMonday;
    /** 定时重复界面day2*/
    private CheckBox cbTuesday;
    /** 定时重复界面day3*/
    private CheckBox cbWednesday;
    /** 定时重复界面day4*/
    private CheckBox cbThursday;
    /** 定时重复界面day5*/
    private CheckBox cbFriday;
    /** 定时重复界面day6*/
    private CheckBox cbSaturday;
    /** 定时重复界面day7*/
    private CheckBox cbSunday;

    /**定时一开关状态,默认关*/
    private int isTimingOneOpen = 0;

    /**定时二开关状态,默认关*/
    private int isTimingTwoOpen = 0;

    /**设防开关打开还是关闭*/
    private boolean defOpenOrClose;
    /**撤防开关打开还是关闭*/
    private boolean noDefOpenOrClose;

    /**加载对话框*/
    private LoadingProgress loading;
    public static final int A_WEEK_STRINGBUILDER_LENGTH = 28;
    /**
     * Switch states read from the server: 0 closed, 1 open. Any other number matches neither
     * switch case in defenceAndDisarmOpenOrCloseShow, so the view and the open flags keep their
     * previous values.
     */
    private int defenceOpenOrCloseStatus;
    private int disarmOpenOrCloseStatus;

    /**
     * Times in HH:MM form for display and local storage. They are set from the server on load or
     * from the picker, and written to the row and to prefs again when the device acknowledges the
     * picker's frame.
     */
    private String tvShowDefenceTimeText;
    private String tvShowNoDefenceTimeText;

    /**
     * Picker times in HH,MM form, the comma layout the server also returns. They stay null until
     * the picker succeeds once, which is how the ack handler tells a real pick from a tag left by
     * a picker closed without a choice.
     */
    private String defenceTime;
    private String noDefenceTime;

    /**设防设置中*/
    private int defenceRepeatInstall = 0;
    /**撤防设置中*/
    private int noDefenceRepeatInstall = 0;
    /**定时2重复设防设置标记*/
    private int clickRepeatDefenceWeekTag = 0;
    /**定时1重复撤防设置标记*/
    private int clickRepeatNodefenceWeekTag = 0;
    /**时间是否已校验*/
    private boolean getTimeCheckTag = false;
    /**
     * The order of steps matters. setView must run before any view field is touched, and
     * statusTagSp must exist before getDeviceInfo writes the MAC. settingConfigSp must exist
     * before the server reply stores times. queryGetData opens a loading dialog and starts the
     * query; initObject creates the two DAOs that the frame and update paths use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_appointment);
        // Day names indexed Sunday first: 0 Sunday, 1 Monday … 6 Saturday. This is the same order
        // as alarmDayStr and as the seven-flag lists from the server, so flag i of a server list
        // names alarmDayStrChan[i].
        alarmDayStrChan[0] = getResources().getString(R.string.Sunday);
        alarmDayStrChan[1] = getResources().getString(R.string.Monday);
        alarmDayStrChan[2] = getResources().getString(R.string.Tuesday);
        alarmDayStrChan[3] = getResources().getString(R.string.Wednesday);
        alarmDayStrChan[4] = getResources().getString(R.string.Thursday);
        alarmDayStrChan[5] = getResources().getString(R.string.Friday);
        alarmDayStrChan[6] = getResources().getString(R.string.Saturday);

        statusTagSp = getSharedPreferences("tab_status_tag", MODE_PRIVATE);
        settingConfigSp = getSharedPreferences("tab_setting_config", MODE_PRIVATE);
        setView();
        getDeviceInfo();
        queryGetData();
        initObject();
        setListener();
    }

    /**
     * 获取到数据后设置--撤防的时间和天
     * @param disarmDay
     */
    protected void disarmSettingTimeAndDayShow(String disarmTiming,String disarmDay) {

        Log.e("服务器获取到的--disarmSettingTime--",disarmTiming);

        // The server sends times as "HH,MM" or as the literal text "null". For example "07,45"
        // becomes "07:45" and "null" becomes "00:00". The result must contain a colon, because
        // interceptSettingTimeDisarm splits on it.
        if (disarmTiming.equals("null")){
            disarmTiming = "00:00";
        }else{
            disarmTiming = disarmTiming.replace(",",":");
        }
        tvShowNoDefenceTimeText = disarmTiming;
        // Saved locally and parsed into the disarm hex fields before display, so a later disarm
        // frame carries the server time even if the picker is never opened.
        settingConfigSp.edit().putString("noDefenceTime",tvShowNoDefenceTimeText).commit();
        interceptSettingTimeDisarm(tvShowNoDefenceTimeText);

        tvNodefence2.setText(tvShowNoDefenceTimeText);

        // Days are handled after the time; settingDisarmDayShow also raises strD2 bits to match
        // the text it shows.
        settingDisarmDayShow(disarmDay);

    }

    /**
     * 获取到数据后设置布防和撤防的开关状态
     * @param defenceArea
     * @param disarmArea
     */
    protected void defenceAndDisarmOpenOrCloseShow(String defenceArea,String disarmArea) {

        // A literal "null" counts as closed. Any other non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        if (defenceArea.equals("null")){
            defenceArea = "0";
            defenceOpenOrCloseStatus = Integer.parseInt(defenceArea);
        }else{
            defenceOpenOrCloseStatus = Integer.parseInt(defenceArea);
        }

        if ("null".equals(disarmArea)){
            disarmArea = "0";
            disarmOpenOrCloseStatus = Integer.parseInt(disarmArea);
        }else{
            disarmOpenOrCloseStatus = Integer.parseInt(disarmArea);
        }

        // The defence state drives timer two (ivDefence, rlDefence2, rlRepeat2), and the disarm
        // state below drives timer one. The booleans set here are what the switch click listeners
        // later flip.
        switch (defenceOpenOrCloseStatus){
            case 0:
                setTimingTwoViewUnClick();
                defOpenOrClose = false;
                break;
            case 1:
                setTimingTwoViewClickable();
                defOpenOrClose = true;
                break;
        }
        Log.e("设防开关状态", "defenceOpenOrCloseStatus=" + defenceOpenOrCloseStatus);

        switch (disarmOpenOrCloseStatus){
            case 0:
                setTimingOneViewUnClick();
                noDefOpenOrClose = false;
                break;
            case 1:
                setTimingOneViewClickable();
                noDefOpenOrClose =true;
                break;
        }
        Log.e("撤防开关状态", "disarmOpenOrCloseStatus=" + disarmOpenOrCloseStatus);

    }

    /**
     * 获取撤防的时间
     * @param disarmTime
     */
    protected void interceptSettingTimeDisarm(String disarmTime) {
        Log.e("get----disarmSettingTime-==", disarmTime);
        int length = disarmTime.length();
        String hour = "";//截取后的撤防的小时、
        String minute = "";//截取后的撤防的分钟、
        // Scans each character; at a colon, the text before it becomes the hour and the text after
        // it the minute. With several colons the last one wins. With none, hour stays empty and
        // Long.parseLong throws NumberFormatException. For example "07:45" gives hour "07" and
        // minute "45".
        for (int i = 0; i < disarmTime.length(); i++) {
            String substring = disarmTime.substring(i, i + 1);
            if (substring.equals(":")) {
                hour = disarmTime.substring(0, i).trim();
                minute = disarmTime.substring(i + 1, length).trim();
            }
        }
        // Stored as two-character RadixParser.toHex fields, the form the disarm frames embed and
        // their checksums read back with radix 16.
        timingTwoCurrenNodefencetHour = RadixParser.toHex(Long.parseLong(hour), 2);
        timingTwoCurrenNodefencetMin = RadixParser.toHex(Long.parseLong(minute), 2);
        Log.e("get--撤防小时--timingTwoCurrenNodefencetHour-==", timingTwoCurrenNodefencetHour);
        Log.e("get--撤防分钟--timingTwoCurrenNodefencetMin-==", timingTwoCurrenNodefencetMin);
    }

    /**
     * 获取到数据后设置--设防的时间
     * @param setTime
     */
    protected void defenceSettingTimeAndDayShow(String setTime,String setDay) {

        Log.e("服务器获取到的--defenceSettingTime--",setTime);

        // Same "HH,MM" or "null" handling as the disarm time; the colon form is required by
        // interceptSettingTime.
        if (setTime.equals("null")){
             setTime = "00:00";
        }else{
            setTime = setTime.replace(",",":");
        }
        tvShowDefenceTimeText = setTime;
        settingConfigSp.edit().putString("defenceTime",tvShowDefenceTimeText).commit();


        // Fills timingTwoCurrenDefencetHour and timingTwoCurrenDefencetMin, the fields the defence
        // frames and their checksums read.
        interceptSettingTime(tvShowDefenceTimeText);

        tvDefence2.setText(tvShowDefenceTimeText);

        settingDefenceDayOrNodefenceShow(setDay);

    }

    /**
     * 获取设防的时间
     * @param defenceTime
     */
    protected void interceptSettingTime(String defenceTime) {
        Log.e("get----defenceSettingTime-==", defenceTime);
        int length = defenceTime.length();
        String hour = "";//截取后的设置的小时、
        String minute = "";//截取后的设置的分钟、
        // Same colon split as interceptSettingTimeDisarm, with the same last-colon rule and the
        // same failure when no colon is present, but it writes the defence fields.
        for (int i = 0; i < defenceTime.length(); i++) {
            String substring = defenceTime.substring(i, i + 1);
            if (substring.equals(":")) {
                hour = defenceTime.substring(0, i).trim();
                minute = defenceTime.substring(i + 1, length).trim();
            }
        }
        timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(hour), 2);
        timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(minute), 2);
        Log.e("get-设防小时-16进制--timingTwoCurrenDefencetHour-==", timingTwoCurrenDefencetHour);
        Log.e("get-设防分钟-16进制--timingTwoCurrenDefencetMin-==", timingTwoCurrenDefencetMin);
    }

    /**
     * 设置定时二，设防的天
     */
    protected void settingDefenceDayOrNodefenceShow(String showDay) {
        // showDay is a Sunday-first list of seven 0/1 flags, or the literal "null". The null case
        // shows never and skips the bit update below, so strD7 keeps whatever it held.
        if (showDay.equals("null")){
            String never = getResources().getString(R.string.never);
            tvRepeat2.setText(never);
        }else{
            // All zeros or the never label show never; all ones show every day.
            if (showDay.equals("0,0,0,0,0,0,0") || showDay.equals(getResources().getString(R.string.never))){
                tvRepeat2.setText(getResources().getString(R.string.never));
            }else if(showDay.equals("1,1,1,1,1,1,1")){
                tvRepeat2.setText(getResources().getString(R.string.everyday));
            }else{
                // Any other list is turned into names. For example "0,1,0,1,0,0,0" keeps flags 1
                // and 3, giving the Monday and Wednesday names joined by a comma, with the
                // trailing comma removed. More than seven flags would index past alarmDayStrChan.
                String[] dayFlags = showDay.split(",");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < dayFlags.length; i++) {
                    if(dayFlags[i].equals("1")){
                        stringBuilder.append(alarmDayStrChan[i]+",");
                    }
                }
                if (stringBuilder.toString().endsWith(",")) {
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                }
                tvRepeat2.setText(stringBuilder);
            }
            // Raises the strD7 bits for the text just shown. Bits that are already 1 stay 1.
            accordingTvRepeatStatusToUpdateValue(tvRepeat2);
        }
        Log.e("settingDisarmDayShow设防的重复显示strD7=",Arrays.toString(strD7));
    }

    /**
     * 设置定时一，撤防的天
     * @param showDay获取到的星期
     */
    protected void settingDisarmDayShow(String showDay) {

        // Mirror of settingDefenceDayOrNodefenceShow for timer one: it writes tvRepeat1 and raises
        // bits in strD2, and the literal "null" again leaves the array alone.
        if (showDay.equals("null")){
            String never = getResources().getString(R.string.never);
            tvRepeat1.setText(never);
        }else{
            if (showDay.equals("0,0,0,0,0,0,0") || showDay.equals(getResources().getString(R.string.never))){
                tvRepeat1.setText(getResources().getString(R.string.never));
            }else
            if (showDay.equals("1,1,1,1,1,1,1")){
                tvRepeat1.setText(getResources().getString(R.string.everyday));
            }else {
                String[] dayFlags = showDay.split(",");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < dayFlags.length; i++) {
                    if(dayFlags[i].equals("1")){
                        stringBuilder.append(alarmDayStrChan[i]+",");
                    }
                }
                if (stringBuilder.toString().endsWith(",")) {
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                }
                tvRepeat1.setText(stringBuilder);
            }
            accordingTvRepeatStatusToUpdateValue(tvRepeat1);
        }
        Log.e("settingDisarmDayShow撤防的重复显示strD2=",Arrays.toString(strD2));
    }

    /**
     * 取到服务器数据
     */
    private void queryGetData() {
        // The loading dialog stays up until the GET_SERVER_DEVICE_SETTING_DATA branch of the
        // handler dismisses it. That branch dismisses it for success, a missing record and failure
        // alike.
        loading = new LoadingProgress();
        loading.loadingDialog(TimingAppointmentActivity.this).show();
        new GetDeviceSettingDataDao().getResult(handler,deviceId);
    }

    /**
     * 使定时界面行为和进入界面一致---定时2定时设防
     */
    protected void defenceWeek() {
        System.out.println("设防时候的alarmDayStr"+ Arrays.toString(alarmDayStr));
        // Joins alarmDayStr, Sunday first, into the server's flag format. For example, Monday and
        // Wednesday selected give "0,1,0,1,0,0,0".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(alarmDayStr[0]);
        for (int i = 1; i < alarmDayStr.length; i++) {
            stringBuffer.append("," + alarmDayStr[i]);
        }
        String dayFlagText = stringBuffer.toString();
        System.out.println("设防时候的r"+dayFlagText);
        // The builder holds the names that chooseWhichDay appended while the dialog was open.
        // Empty means no box ended up checked, so the row shows never and strD7 is reset to
        // cleared days plus the trailing 1.
        if (defenceRepeatDays.length()!= 0){
                    if (dayFlagText.equals("1,1,1,1,1,1,1")) {
                        tvCurrentShowDate.setText(getResources().getString(R.string.everyday));
                        defenceRepeatDays.delete(0,defenceRepeatDays.length());
                    }else{
                        // Drops the trailing comma left by chooseWhichDay, so "Mon,Wed," becomes
                        // "Mon,Wed". The builder is emptied in both branches, so stale names
                        // cannot leak into the next run.
                        showRepeat = defenceRepeatDays.substring(0, defenceRepeatDays.length() - 1);
                        tvCurrentShowDate.setText(showRepeat);
                        defenceRepeatDays.delete(0,defenceRepeatDays.length());
                    }
        }else{
            showRepeat = getResources().getString(R.string.never);
            tvCurrentShowDate.setText(showRepeat);
            resetD2OrD7(strD7);
        }
        // Pushes the flags into the server's defence-days slot. This runs only from the ack
        // handler, after the device accepted the frame.
        modifyDao.getResult(handler, String.valueOf(deviceId), null, null, null, null, dayFlagText, null, null, null, null, null, null, null);
    }
    /**
     * 使定时界面行为和进入界面一致---定时1撤防
     */
    protected void noDefenceWeek() {
        // Disarm counterpart of defenceWeek, using disarmRepeatDays and strD2.
        System.out.println("撤防时候的alarmDayStr"+ Arrays.toString(alarmDayStr));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(alarmDayStr[0]);
        for (int i = 1; i < alarmDayStr.length; i++) {
            stringBuffer.append("," + alarmDayStr[i]);
        }
        String dayFlagText = stringBuffer.toString();
        System.out.println("设防时候的r"+dayFlagText);

        // Same decision as defenceWeek, applied to the disarm builder and strD2.
        if (disarmRepeatDays.length()!= 0){
                    if (dayFlagText.equals("1,1,1,1,1,1,1")) {
                        tvCurrentShowDate.setText(getResources().getString(R.string.everyday));
                        disarmRepeatDays.delete(0,disarmRepeatDays.length());
                    }else{
                        showRepeat2 = disarmRepeatDays.substring(0, disarmRepeatDays.length() - 1);//删除拼接好的字符串最后一个"，"
                        tvCurrentShowDate.setText(showRepeat2);
                         disarmRepeatDays.delete(0,disarmRepeatDays.length());
                    }
        }else{
            showRepeat2 = getResources().getString(R.string.never);
            tvCurrentShowDate.setText(showRepeat2);
            resetD2OrD7(strD2);
        }
        // Disarm days go into the tenth argument slot, the disarm-days slot.
        modifyDao.getResult(handler, String.valueOf(deviceId), null, null, null, null, null, null, null, dayFlagText, null, null, null, null);

    }

    private void initObject() {
        // Both DAOs are shared by all listeners and by the handler, so they must exist before the
        // first user action.
        resultDao = new ResultDao();
        modifyDao = new ModifyDeviceSettingDao();
    }

    private void getDeviceInfo() {
        Log.e("deviceId==","deviceId=" + deviceId + "deviceMac=" + deviceMac);
        // Missing string extras give null, and deviceId falls back to 0.
        deviceMac = getIntent().getStringExtra("deviceMac");
        deviceId = getIntent().getLongExtra("deviceId",0);
        sessionKey = getIntent().getStringExtra("sessionKey");

        // The MAC is kept under "deviceMac" in tab_status_tag.
        statusTagSp.edit().putString("deviceMac",deviceMac).commit();
    }

    //设置监听
    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Timer one (disarm) switch. Closing sends the cancel frame, whose checksum has its own
        // method. Opening first sets noDefenceRepeatInstall so getTimingCheckCode picks the disarm
        // sum. The value 10 routes any later day-box clicks to the disarm arrays.
        ivNodefence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickTimingWhichSwitch = 10;
                if (noDefOpenOrClose) {
                    setTimingOneViewUnClick();
                    isTimingOneOpen = 0;
                    sendCommand(cancelNodefenceTimeAppointment());
                }else{
                    setTimingOneViewClickable();
                    isTimingOneOpen = 1;
                    noDefenceRepeatInstall = 1;
                    sendCommand(getTimingNodefenceSendData());
                }
                // Flipped only after the frame is built, so both branches act on the state from
                // before the tap.
                noDefOpenOrClose = !noDefOpenOrClose;

                // The new switch state goes to the server's disarm-switch slot straight away,
                // without waiting for the device's ack.
                modifyDao.getResult(handler, String.valueOf(deviceId), null, null, null, null,
                        null, String.valueOf(isTimingOneOpen), null, null, null, null, null, null);

            }
        });

        ivDefence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // Defence counterpart of the disarm switch, using the defence install flag (a
                    // disarm flag left by a disarm row is cleared) and the defence frames.
                    clickTimingWhichSwitch = 11;//定时二开关

                if (defOpenOrClose) {
                    setTimingTwoViewUnClick();
                    isTimingTwoOpen = 0;
                    sendCommand(cancelDefenceTimeAppointment());
                }else{
                    setTimingTwoViewClickable();
                    isTimingTwoOpen = 1;
                    defenceRepeatInstall = 1;//设防开关打开了
                    noDefenceRepeatInstall = 0;
                    sendCommand(getTimingDefenceSendData());
                }
                defOpenOrClose = !defOpenOrClose;

                // The defence switch state uses the fifth argument slot.
                modifyDao.getResult(handler, String.valueOf(deviceId), null,
                                    null, String.valueOf(isTimingTwoOpen),
                                    null, null, null, null,
                                    null, null, null,
                                    null, null);
            }
        });

        rlDefence2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timer two time row. noDefenceRepeatInstall must be 0 here, because
                // getTimingCheckCode tests it before the defence flag. Tag 0 in statusTagSp tells
                // the ack handler to save the defence time.
                defenceRepeatInstall = 1;//设防时间点击了
                noDefenceRepeatInstall = 0;
                clickTimingWhichSwitch = 11;//定时二时间
                tvCurrentShowTime = tvDefence2;
                statusTagSp.edit().putInt("currentClickSettingTimeTag",0).commit();
                Log.e("--点击显示设置设防时间对话框-----","currentClickSettingTimeTag="+0);

                PickerTimetools.showPopwindow(PickerTimetools.getTimePick(TimingAppointmentActivity.this, tvCurrentShowTime,"h","m",null,new PickerTimetools.CallBackListener() {
                    @Override
                    public void OnSuccess(int selectHour, int selectMin) {
                        // The same picked values are kept in three forms: the colon text for the
                        // row and prefs, the comma text for the server, and the hex fields for the
                        // frame. All three are written before the frame is sent.
                        tvShowDefenceTimeText = CommonUtils.formatString(Integer.toString(selectHour), 2)+":"+ CommonUtils.formatString(Integer.toString(selectMin), 2);
                        String hour=CommonUtils.formatString(Integer.toString(selectHour), 2);
                        String min=CommonUtils.formatString(Integer.toString(selectMin), 2);
                        defenceTime = hour + ":" + min;
                        defenceTime = defenceTime.replace(":",",");
                        Log.i("--替换后的--defenceTime------","defenceTime="+ defenceTime.toString());
                        timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(hour), 2);
                        timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(min), 2);

                        System.out.println("设防:设防时间：小时"+timingTwoCurrenDefencetHour);
                        System.out.println("设防:设防时间：分钟"+timingTwoCurrenDefencetMin);
                        // The time is stored in prefs, on the row and on the server only when the
                        // ack branch for tag 0 runs.
                        sendCommand(getTimingDefenceSendData());
                    }

                    @Override
                    public void checkTime() {
                        // Shows the clock-check box. Its OK button sends getTimeCheckData through
                        // TimeCheckDao, and a successful reply in the handler sets
                        // getTimeCheckTag.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TimingAppointmentActivity.this);
                        builder.create();
                        View timeCheck = View.inflate(TimingAppointmentActivity.this, R.layout.check_time_box, null);
                        builder.setView(timeCheck);
                        AlertDialog ad = builder.show();
                        setLinstenerDialog(timeCheck,ad);

                    }

                    /**
                     * 为时间校验框添加监听
                     * @param timeCheck
                     * @param alertdialog：dialog
                     */
                    private void setLinstenerDialog(View timeCheck, final AlertDialog alertdialog) {
                        Button btnTimeCheckOk = (Button) timeCheck.findViewById(R.id.btn_check_ok);
                        btnTimeCheckOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new TimeCheckDao().getResults(getTimeCheckData(),deviceMac,handler);
                                alertdialog.dismiss();
                            }
                        });
                    }
                }));

            }
        });

        rlNoDefence2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Timer one time row. Setting only noDefenceRepeatInstall is enough, because
                // getTimingCheckCode tests it first. Tag 1 tells the ack handler to save the
                // disarm time.
                noDefenceRepeatInstall = 1;//撤防时间点击了

                clickTimingWhichSwitch = 11;
                tvCurrentShowTime = tvNodefence2;
                statusTagSp.edit().putInt("currentClickSettingTimeTag",1).commit();
                Log.e("--点击显示撤防时间对话框-----","currentClickSettingTimeTag="+1);
                PickerTimetools.showPopwindow(PickerTimetools.getTimePick(TimingAppointmentActivity.this, tvCurrentShowTime,"h","m",null,new PickerTimetools.CallBackListener() {
                    @Override
                    public void OnSuccess(int selectHour, int selectMin) {
                        // Same formatting as the defence picker, but it writes the disarm hex
                        // fields and noDefenceTime.
                        tvShowNoDefenceTimeText = CommonUtils.formatString(Integer.toString(selectHour), 2)+":"+ CommonUtils.formatString(Integer.toString(selectMin), 2);
                     String hour=CommonUtils.formatString(Integer.toString(selectHour), 2);
                     String min=CommonUtils.formatString(Integer.toString(selectMin), 2);
                     noDefenceTime = hour + ":" + min;
                        noDefenceTime = noDefenceTime.replace(":",",");
                        Log.i("--替换后的--noDefenceTime------","noDefenceTime="+noDefenceTime.toString());
                     timingTwoCurrenNodefencetHour = RadixParser.toHex(Long.parseLong(hour), 2);
                     timingTwoCurrenNodefencetMin = RadixParser.toHex(Long.parseLong(min), 2);
                        System.out.println("撤防:撤防时间：小时"+ timingTwoCurrenNodefencetHour);
                        System.out.println("撤防:撤防时间：分钟"+ timingTwoCurrenNodefencetMin);
                        sendCommand(getTimingNodefenceSendData());

                    }
                    @Override
                    public void checkTime() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TimingAppointmentActivity.this);
                        builder.create();
                        View timeCheck = View.inflate(TimingAppointmentActivity.this, R.layout.check_time_box, null);
                        builder.setView(timeCheck);
                        AlertDialog ad = builder.show();
                        setLinstenerDialog(timeCheck,ad);

                    }

                    /**
                     * 为时间校验框添加监听
                     * @param timeCheck
                     * @param alertdialog：dialog
                     */
                    private void setLinstenerDialog(View timeCheck, final AlertDialog alertdialog) {
                        Button btnTimeCheckOk = (Button) timeCheck.findViewById(R.id.btn_check_ok);
                        btnTimeCheckOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new TimeCheckDao().getResults(getTimeCheckData(),deviceMac,handler);
                                alertdialog.dismiss();
                            }
                        });
                    }
                }));
            }
        });

        rlRepeat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timer two repeat row. The value 11 routes the day boxes to defenceRepeatDays and
                // strD7, and the week tag makes the ack handler call defenceWeek. defenceWeek
                // writes its result into tvCurrentShowDate.
                clickTimingWhichSwitch = 11;//定时二时间
                tvCurrentShowDate = tvRepeat2;
                defenceRepeatInstall = 1;//设防重复设置中
                noDefenceRepeatInstall = 0;
                clickRepeatDefenceWeekTag = 1;//定时2重复设防设置开关
                clickRepeatNodefenceWeekTag = 0;
                showDateDialog();
            }
        });

        rlRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timer one repeat row. The defence week tag is cleared so the ack handler takes
                // the disarm branch.
                clickTimingWhichSwitch = 10;//定时一时间
                tvCurrentShowDate = tvRepeat1;
                noDefenceRepeatInstall = 1;//撤防重复设置中
                clickRepeatNodefenceWeekTag = 1;//定时1重复撤防设置开关
                clickRepeatDefenceWeekTag = 0;
                showDateDialog();
            }
        });
    }

    /**
     * 显示每天的对话框
     */
    private void showDateDialog() {
        // A new dialog and new box objects are created each time. The cb fields are replaced, so
        // updateValue always reads the boxes of the dialog that is open.
        final AlertDialog dateDialog = new AlertDialog.Builder(TimingAppointmentActivity.this).create();
        View dateView = View.inflate(TimingAppointmentActivity.this, R.layout.date_dialog, null);
        dateDialog.setView(dateView,0,0,0,0);
        dateDialog.show();

        /**按钮：确定、取消*/
        Button btn_ok = (Button) dateView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dateView.findViewById(R.id.btn_cancel);

        /**checkbox对象初始化*/
        cbMonday = (CheckBox) dateView.findViewById(R.id.cb_Monday);
        cbTuesday = (CheckBox) dateView.findViewById(R.id.cb_Tuesday);
        cbWednesday = (CheckBox) dateView.findViewById(R.id.cb_Wednesday);
        cbThursday = (CheckBox) dateView.findViewById(R.id.cb_Thursday);
        cbFriday = (CheckBox) dateView.findViewById(R.id.cb_Friday);
        cbSaturday = (CheckBox) dateView.findViewById(R.id.cb_Saturday);
        cbSunday = (CheckBox) dateView.findViewById(R.id.cb_Sunday);

        // Fresh builders and a zeroed alarmDayStr; the pre-checking below fills them again through
        // the box listeners.
        disarmRepeatDays = new StringBuilder();
        defenceRepeatDays = new StringBuilder();
        Arrays.fill(alarmDayStr, "0");

        // Listeners must be attached before the boxes are pre-checked. Each setChecked(true) below
        // fires chooseWhichDay, which appends the day name and sets its bits, so the builder and
        // alarmDayStr start out matching the shown days. setChecked(false) on a box that is
        // already unchecked fires nothing.
        cbMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 10 routes to timer one (disarm: disarmRepeatDays, strD2) and 11 to timer two
                // (defence: defenceRepeatDays, strD7). Any other value leaves the selection
                // unrecorded.
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbMonday,1);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbMonday,1);
                }
            }
        });
        cbTuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbTuesday,2);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbTuesday,2);
                }

            }
        });
        cbWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbWednesday,3);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbWednesday,3);
                }
            }
        });
        cbThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbThursday,4);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbThursday,4);
                }

            }
        });
        cbFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbFriday,5);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbFriday,5);
                }

            }
        });
        cbSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbSaturday,6);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbSaturday,6);
                }

            }
        });
        cbSunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickTimingWhichSwitch == 10) {
                    // Sunday is day 0, which chooseWhichDay maps to index (7-0)%7 = 0 of strD2 or
                    // strD7.
                    chooseWhichDay(disarmRepeatDays, strD2, isChecked, cbSunday,0);
                }else if(clickTimingWhichSwitch == 11){
                    chooseWhichDay(defenceRepeatDays, strD7, isChecked, cbSunday,0);
                }

            }
        });


        // Pre-checks the boxes from the row text. Never leaves all boxes unchecked and every day
        // checks all seven. Otherwise each comma-separated name is matched against
        // alarmDayStrChan, and names that match nothing check no box.
        if (clickRepeatDefenceWeekTag == 1){//选择设防重复
            String showDate = tvRepeat2.getText().toString();

            if (showDate.equals(getResources().getString(R.string.never))) {
                cbMonday.setChecked(false);
                cbTuesday.setChecked(false);
                cbWednesday.setChecked(false);
                cbThursday.setChecked(false);
                cbFriday.setChecked(false);
                cbSaturday.setChecked(false);
                cbSunday.setChecked(false);
            } else if(showDate.equals(getResources().getString(R.string.everyday))) {
                cbMonday.setChecked(true);
                cbTuesday.setChecked(true);
                cbWednesday.setChecked(true);
                cbThursday.setChecked(true);
                cbFriday.setChecked(true);
                cbSaturday.setChecked(true);
                cbSunday.setChecked(true);
            }else{
                // For example, the text "Monday,Wednesday" checks cbMonday (j=1) and then
                // cbWednesday (j=3). Each check fires chooseWhichDay in that order, so the builder
                // receives the box texts in text order.
                String[] split = showDate.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    for (int j = 0; j < 7; j++) {
                        if (s.equals(alarmDayStrChan[j])) {
                            switch (j){
                                case 0:
                                    cbSunday.setChecked(true);
                                    break;
                                case 1:
                                    cbMonday.setChecked(true);
                                    break;
                                case 2:
                                    cbTuesday.setChecked(true);
                                    break;
                                case 3:
                                    cbWednesday.setChecked(true);
                                    break;
                                case 4:
                                    cbThursday.setChecked(true);
                                    break;
                                case 5:
                                    cbFriday.setChecked(true);
                                    break;
                                case 6:
                                    cbSaturday.setChecked(true);
                                    break;
                            }
                        }
                    }

                }
            }

        }

        // Same pre-check for timer one, read from tvRepeat1.
        if(clickRepeatNodefenceWeekTag == 1){//选择撤防重复
            String showDate = tvRepeat1.getText().toString();

            if (showDate.equals(getResources().getString(R.string.never))) {
                cbMonday.setChecked(false);
                cbTuesday.setChecked(false);
                cbWednesday.setChecked(false);
                cbThursday.setChecked(false);
                cbFriday.setChecked(false);
                cbSaturday.setChecked(false);
                cbSunday.setChecked(false);
            } else if(showDate.equals(getResources().getString(R.string.everyday))) {
                cbMonday.setChecked(true);
                cbTuesday.setChecked(true);
                cbWednesday.setChecked(true);
                cbThursday.setChecked(true);
                cbFriday.setChecked(true);
                cbSaturday.setChecked(true);
                cbSunday.setChecked(true);
            }else{
                String[] split = showDate.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    for (int j = 0; j < 7; j++) {
                        if (s.equals(alarmDayStrChan[j])) {
                            switch (j){
                                case 0:
                                    cbSunday.setChecked(true);
                                    break;
                                case 1:
                                    cbMonday.setChecked(true);
                                    break;
                                case 2:
                                    cbTuesday.setChecked(true);
                                    break;
                                case 3:
                                    cbWednesday.setChecked(true);
                                    break;
                                case 4:
                                    cbThursday.setChecked(true);
                                    break;
                                case 5:
                                    cbFriday.setChecked(true);
                                    break;
                                case 6:
                                    cbSaturday.setChecked(true);
                                    break;
                            }
                        }
                    }

                }
            }
        }

        // OK picks its frame by the install flags, with disarm tested first as in
        // getTimingCheckCode; if neither flag is set, OK gets no listener. Before a successful
        // time check, OK closes the dialog and opens the check box, and sends no frame.
        if(noDefenceRepeatInstall == 1){//设置撤防时
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getTimeCheckTag){
                        // The frame carries strD2 as edited by the boxes. Its ack then runs
                        // noDefenceWeek, which saves the days to the server.
                        sendCommand(getTimingNodefenceSendData());
                        dateDialog.dismiss();
                    }else{
                        dateDialog.dismiss();
                        //执行校准时间
                        checkDialog();
                    }

                }
            });
        }else

        if (defenceRepeatInstall == 1){//设置设防时
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getTimeCheckTag){
                        // The frame carries strD7 as edited; its ack runs defenceWeek because
                        // clickRepeatDefenceWeekTag is 1.
                        sendCommand(getTimingDefenceSendData());
                        dateDialog.dismiss();
                    }else{
                        dateDialog.dismiss();
                        //执行校准时间
                        checkDialog();
                   }

                }
            });
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears every pending flag, so a later ack does not push this unsaved
                // selection to the server, and puts the bit array back to the shown days, so the
                // next frame does not carry it either.
                dateDialog.dismiss();
                // The open row decides which array is restored: it is reset, then raised again
                // from that row's text.
                resetD2OrD7(tvCurrentShowDate == tvRepeat1 ? strD2 : strD7);
                accordingTvRepeatStatusToUpdateValue(tvCurrentShowDate);
                defenceRepeatInstall = 0;
                noDefenceRepeatInstall = 0;
                clickRepeatNodefenceWeekTag = 0;
                clickRepeatDefenceWeekTag = 0;
            }
        });
    }

    /**
     * 校准设备时间
     */
    protected void checkDialog() {
        // Same clock-check box as the pickers' checkTime. It is reached when OK is pressed in the
        // day dialog before getTimeCheckTag is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(TimingAppointmentActivity.this);
        builder.create();
        View timeCheck = View.inflate(TimingAppointmentActivity.this, R.layout.check_time_box, null);
        builder.setView(timeCheck);
        AlertDialog ad = builder.show();
        setLinstenerDialog(timeCheck,ad);
    }

    /**
     * 为时间校验框添加监听
     * @param timeCheck
     * @param alertdialog：dialog
     */
    private void setLinstenerDialog(View timeCheck, final AlertDialog alertdialog) {
        Button btnTimeCheckOk = (Button) timeCheck.findViewById(R.id.btn_check_ok);
        btnTimeCheckOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the time-check frame and closes the box at once. getTimeCheckTag changes
                // only when the reply reaches the handler.
                new TimeCheckDao().getResults(getTimeCheckData(),deviceMac,handler);
                alertdialog.dismiss();
            }
        });
    }


    /**
     * 决定是哪个星期
     * @param sb
     * @param str
     * @param isChecked
     * @param chooseWhichDay
     */
    protected void chooseWhichDay(StringBuilder sb, String[] str,boolean isChecked,CheckBox checkBox,int chooseWhichDay) {

        // The builder uses the checkbox's own text, while bit positions come from the day number:
        // 0 Sunday, 1 Monday … 6 Saturday.
        String dayName = checkBox.getText().toString();

        Log.d("--dayName--",dayName.toString());

        if (isChecked) {
            sb.append(dayName + ",");
            // str is reversed against the day number, with Sunday kept first: (7-d)%7 maps 0→0,
            // 1→6, 2→5 … 6→1, so Monday sets index 6 and Saturday index 1. Index 7 is never
            // touched here. alarmDayStr keeps the plain Sunday-first order.
            str[(7-chooseWhichDay)%7] = "1";
            alarmDayStr[chooseWhichDay] = "1";
            System.out.println("选中时的下标"+ Arrays.toString(str));
            System.out.println("alarmDayStr"+ Arrays.toString(alarmDayStr));
        } else {//没有被选中时
            str[(7-chooseWhichDay)%7] = "0";
            alarmDayStr[chooseWhichDay] = "0";

            // Removes the name together with one comma. With "Mon,Wed,", unchecking Mon finds
            // index 0 and deletes 0 to 4, leaving "Wed,". Unchecking Wed finds index 4 and deletes
            // 3 to 7, the comma before it and the name, leaving "Mon,".
            int start = 0;
            int end = sb.indexOf(dayName) + dayName.length() + 1;
            if (sb.indexOf(dayName) >= 1) {
                start = sb.indexOf(dayName) - 1;
                end = sb.indexOf(dayName) + dayName.length();
            }
            System.out.println("alarmDayStr"+ Arrays.toString(alarmDayStr));
            sb.delete(start, end);
        }
        // Clears the bits of every box that is now unchecked, so both arrays agree with the
        // dialog.
        updateValue(str);//手动改变checkbox后，更改String[]的值
        System.out.println("最后的下标"+Arrays.toString(str));

        Log.e("chooseWhichDay选择了的str[]",Arrays.toString(str));
        Log.e("chooseWhichDay选择了的sb",sb.toString());
        Log.e("chooseWhichDay选择了的isChecked",isChecked+"");
        Log.e("chooseWhichDay选择了的chooseWhichDay",chooseWhichDay+"");
        Log.e("chooseWhichDay选择了的alarmDayStr",Arrays.toString(alarmDayStr)+"");
    }

    /**
     * D2命令进行二进制转十六进制
     *
     * @param str
     * @return
     */
    protected String getD2(String[] str) {
        // Joins the eight entries into a bit string and converts it with RadixParser.b2h. Monday
        // only (index 6) plus the trailing 1 gives "00000011"; every day gives "11111111". The
        // checksum methods read the returned text with radix 16.
        StringBuilder binary = new StringBuilder();
        for (int ind = 0; ind < str.length; ind++) {
            binary.append(str[ind]);
        }
        System.out.println("D2 str:二进制字符串" + binary.toString());
        String hex = RadixParser.b2h(binary.toString());
        System.out.println("D2 二进制转为十六进制结果：" + hex);
        return hex;
    }

    /**
     * D7命令进行二进制转十六进制
     *
     * @param str
     * @return
     */
    protected String getD7(String[] str) {
        // Same conversion as getD2, applied to strD7.
        StringBuilder binary = new StringBuilder();
        for (int ind = 0; ind < str.length; ind++) {
            binary.append(str[ind]);
        }
        System.out.println("D7 str:二进制字符串" + binary.toString());
        String hex = RadixParser.b2h(binary.toString());
        System.out.println("D7 二进制转为十六进制结果：" + hex);
        return hex;
    }

    /**
     * 定时的时候的校验码
     *
     * @return
     */
    private String getTimingCheckCode() {
        String sum = "";
        long total;
        // The flags choose the timer, with disarm tested first; if neither is set, total is 0. The
        // constants make the sum equal to the frame's bytes after 5b and before the checksum, plus
        // one. Disarm adds 02, 03, its 01 selector and 1; defence adds 02, 03 and 1, because its
        // selector byte is 00.
        if (noDefenceRepeatInstall == 1){//撤防的校验位
            Log.d("--撤防--","---------撤防的校验码-------");
            total = Long.parseLong("02",16) + Long.parseLong("03",16) +
                    Long.parseLong(getD2(strD2), 16) +// getD2()返回16进制的字符串,Long.parseLong(String, int).返回16进制的string字符串对应的long
                    Long.parseLong(timingTwoCurrenNodefencetHour, 16) +
                    Long.parseLong(timingTwoCurrenNodefencetMin, 16) + 1 + 1;

        }else if(defenceRepeatInstall == 1){//设防的校验位
            Log.d("--设防--","----------设防的校验码-------");
            // Worked case: if the day field reads as 3 and the hour and minute as 8 and 30, the
            // total is 2+3+3+8+30+1 = 47.
            total = Long.parseLong("02",16) + Long.parseLong("03",16) +
                    Long.parseLong(getD7(strD7), 16) +
                    Long.parseLong(timingTwoCurrenDefencetHour, 16) +
                    Long.parseLong(timingTwoCurrenDefencetMin, 16) + 1 ;

        }else{
            total = 0;
        }

        // Only the last two characters of the rendered total are kept, so any higher digits of a
        // large sum are dropped.
        String hexTotal = RadixParser.toHex(total, 4);
        sum = hexTotal.substring(hexTotal.length() - 2, hexTotal.length());
        System.out.println("Timing定时校验码:" + sum);
        return sum;
    }


    /**
     * 定时的时候的校验码,取消设防命令的
     * @return
     */
    private String getCancelDefenceTimingCheckCode() {
        String sum = "";
        // The defence set sum plus 4, matching command byte 07 in place of 03 in
        // cancelDefenceTimeAppointment. It ignores the install flags, so a switch can be closed at
        // any time.
        long total = Long.parseLong("02",16) + Long.parseLong("03",16) +
                Long.parseLong(getD7(strD7), 16) +
                Long.parseLong(timingTwoCurrenDefencetHour, 16) +
                Long.parseLong(timingTwoCurrenDefencetMin, 16) + 1 + 4 ;

        Log.e("--取消设防--","----------取消设防的校验码-------"+total);

        String hexTotal = RadixParser.toHex(total, 4);
        sum = hexTotal.substring(hexTotal.length() - 2, hexTotal.length());
        System.out.println("Timing定时校验码:" + sum);
        return sum;
    }
    /**
     * 定时的时候的校验码,取消撤防命令的
     * @return
     */
    private String getCancelNoDefenceTimingCheckCode() {
        String sum = "";
        // The disarm sum, with its 01 selector and final 1, plus 4 for command 07; the install
        // flags are not read.
        long total = Long.parseLong("02",16) + Long.parseLong("03",16) +
                Long.parseLong(getD2(strD2), 16) +
                Long.parseLong(timingTwoCurrenNodefencetHour, 16) +
                Long.parseLong(timingTwoCurrenNodefencetMin, 16) + 1 + 1 + 4;
        Log.e("--取消撤防--","---------取消撤防的校验码-------"+total);

        String hexTotal = RadixParser.toHex(total, 4);
        sum = hexTotal.substring(hexTotal.length() - 2, hexTotal.length());
        System.out.println("Timing定时校验码:" + sum);
        return sum;
    }


    /**
     * 定时设防
     *
     * @return
     */
    public String getTimingDefenceSendData() {//定时开关二
        // Layout: 5b, 02, command 03, byte 00, five zero bytes, day byte, hour, minute, two zero
        // bytes, checksum, 88. The checksum reads the install flags, so defenceRepeatInstall must
        // be 1 and noDefenceRepeatInstall 0 when this runs.
        String d7Hex = getD7(strD7);
        Log.e("设防-D7-定时的命令", d7Hex);
        String code = getTimingCheckCode();
        String command = "5b0203000000000000" + d7Hex + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin+"0000"+code+"88";
        Log.e("设防--定时的命令", command);
        return command;
    }

    /**
     * 定时打开撤防
     *
     * @return
     */
    public String getTimingNodefenceSendData() {//定时开关一
        // Disarm layout: byte 01 follows the command, and the two zero bytes come before the hour
        // and minute instead of after them. noDefenceRepeatInstall must be 1 for the matching
        // checksum.
        String d2Hex = getD2(strD2);
        Log.e("打开撤防-D2-定时的命令", d2Hex);
        String code = getTimingCheckCode();
        String command = "5b0203010000000000" + d2Hex + "0000" +timingTwoCurrenNodefencetHour + timingTwoCurrenNodefencetMin+
                code + "88";
        Log.e("打开撤防--定时的命令", command);
        return command;
    }
    /**
     * 取消定时设防
     * @return
     */
    public String cancelDefenceTimeAppointment() {//取消定时开关二
        // Same layout as the defence set frame, with command 07.
        String d7Hex = getD7(strD7);
        Log.e("取消设防-D7-定时的命令", d7Hex);
        String code = getCancelDefenceTimingCheckCode();
        String command = "5b0207000000000000" + d7Hex + timingTwoCurrenDefencetHour + timingTwoCurrenDefencetMin+"0000"+code+"88";
        Log.e("取消设防--定时的命令", command);
        return command;
    }

    /**
     * 取消定时撤防
     * @return
     */
    public String cancelNodefenceTimeAppointment() {//取消定时开关一
        // Same layout as the disarm set frame, with command 07.
        String d2Hex = getD2(strD2);
        Log.e("取消撤防-D2-定时的命令", d2Hex);
        String code = getCancelNoDefenceTimingCheckCode();
        String command = "5b0207010000000000"+d2Hex+"0000"+timingTwoCurrenNodefencetHour+timingTwoCurrenNodefencetMin+code+"88";
        Log.e("取消撤防--定时的命令", command);
        return command;
    }

    /**
     *获取到的星期置零
     * @param str
     */
    public  String[] resetD2OrD7(String[] str){
        // Changes the given array in place and returns it: the seven day entries are cleared and
        // index 7 is set to 1, the last bit every frame carries. The array must have at least
        // eight entries.
        str[0]="0";
        str[1]="0";
        str[2]="0";
        str[3]="0";
        str[4]="0";
        str[5]="0";
        str[6]="0";
        str[7]="1";
        return str;
    }

    /**
     * 改变打开撤防的开关的界面
     */
    protected void setTimingOneViewClickable() {
                // Opening enables the time and repeat rows of timer one; the closed version below
                // disables them, so a closed timer's rows ignore taps.
                ivNodefence.setImageResource(R.drawable.img_open);
                rlNoDefence2.setClickable(true);
                rlRepeat.setClickable(true);

    }

    /**
     * 改变关闭撤防的开关的界面
     */
    protected void setTimingOneViewUnClick() {
                ivNodefence.setImageResource(R.drawable.img_close);
                rlNoDefence2.setClickable(false);
                rlRepeat.setClickable(false);
    }

    /**
     * 改变打开设防定时的开关的界面
     */
    protected void setTimingTwoViewClickable() {
                // Same enabling for timer two's time and repeat rows.
                ivDefence.setImageResource(R.drawable.img_open);
                rlDefence2.setClickable(true);
                rlRepeat2.setClickable(true);

    }
    /**
     * 改变关闭设防定时的开关的界面
     */
    protected void setTimingTwoViewUnClick() {
                ivDefence.setImageResource(R.drawable.img_close);
                rlDefence2.setClickable(false);
                rlRepeat2.setClickable(false);

    }

    /**
     * 设置view
     */
    private void setView() {
        // Only looks up views. It must run after setContentView and before anything reads or
        // writes these fields.
        ivBack = (ImageView) findViewById(R.id.iv_timing_appointment_back);

        rlDefence = (RelativeLayout) findViewById(R.id.rl_defence_time);
        rlNoDefence = (RelativeLayout) findViewById(R.id.rl_nodefence_time);
        tvDefence1 = (TextView) findViewById(R.id.tv_set_defence_time);
        tvNodefence1 = (TextView) findViewById(R.id.tv_set_nodefence_time);

        //设防打开关闭
        rlDefencesOne = (RelativeLayout) findViewById(R.id.rl_defence_one);
        llDefencesOne = (LinearLayout) findViewById(R.id.ll_defences_one);
        ivDefence = (ImageView) findViewById(R.id.iv_image_defence);

        rlDefence2 = (RelativeLayout) findViewById(R.id.rl_defence_time2);
        tvDefence2 = (TextView) findViewById(R.id.tv_set_defence_time_two);

        rlRepeat2 = (RelativeLayout) findViewById(R.id.rl_repeat_time2);
        tvRepeat2 = (TextView) findViewById(R.id.tv_set_repeat_time_two);

        //撤防打开关闭
        rlNodefencesTwo = (RelativeLayout) findViewById(R.id.rl_nodefence_two);
        llNodefencesTwo = (LinearLayout) findViewById(R.id.ll_nodefences_two);
        ivNodefence = (ImageView) findViewById(R.id.iv_image_nodefence);

        rlNoDefence2 = (RelativeLayout) findViewById(R.id.rl_nodefence_time2);
        tvNodefence2 = (TextView) findViewById(R.id.tv_set_nodefence_time_two);

        rlRepeat = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        tvRepeat1 = (TextView) findViewById(R.id.tv_set_repeat_time);
    }

    /**
     * 根据是哪个定时改变值
     */
    private void updateValue(String[] str) {
        // Same day-to-index mapping as chooseWhichDay. In str, Monday is 6, Tuesday 5 … Saturday 1
        // and Sunday 0; in alarmDayStr, Monday is 1 … Saturday 6 and Sunday 0. It reads the cb
        // fields, so it works only after showDateDialog has set them.
        if (!cbMonday.isChecked()) {
            str[6] = "0";alarmDayStr[1] = "0";
        }
        if (!cbTuesday.isChecked()) {
            str[5] = "0";alarmDayStr[2] = "0";
        }
        if (!cbWednesday.isChecked()) {
            str[4] = "0";alarmDayStr[3] = "0";
        }
        if (!cbThursday.isChecked()) {
            str[3] = "0";alarmDayStr[4] = "0";
        }
        if (!cbFriday.isChecked()) {
            str[2] = "0";alarmDayStr[5] = "0";
        }
        if (!cbSaturday.isChecked()) {
            str[1] = "0";alarmDayStr[6] = "0";
        }
        if (!cbSunday.isChecked()) {
            str[0] = "0";alarmDayStr[0] = "0";
        }
        Log.e("updateValue的str[]",Arrays.toString(str));
        Log.e("updateValue的str[]",Arrays.toString(alarmDayStr));
    }

    /**
     * 根据Tvrepeat中的内容更新值
     *
     * @param tvRepeat
     */
    private void accordingTvRepeatStatusToUpdateValue(TextView tvRepeat) {
        // Turns a row's text back into bits. Never and every day go to
        // accordingNeverOrEverydayUpdateValue, and each day name found with contains raises its
        // index; for example "Monday,Friday" raises 6 and 2. Named days are only ever raised, so
        // callers that need an exact copy call resetD2OrD7 first.
        String repeat = tvRepeat.getText().toString();

        if (repeat.equals(getResources().getString(R.string.never))){
            accordingNeverOrEverydayUpdateValue(tvRepeat,getResources().getString(R.string.never));
        }

        if (repeat.equals(getResources().getString(R.string.everyday))) {
            accordingNeverOrEverydayUpdateValue(tvRepeat,getResources().getString(R.string.everyday));
        }

        if (repeat.contains(getResources().getString(R.string.Monday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 6);
        }
        if (repeat.contains(getResources().getString(R.string.Tuesday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 5);
        }
        if (repeat.contains(getResources().getString(R.string.Wednesday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 4);
        }
        if (repeat.contains(getResources().getString(R.string.Thursday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 3);
        }
        if (repeat.contains(getResources().getString(R.string.Friday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 2);
        }
        if (repeat.contains(getResources().getString(R.string.Saturday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 1);
        }
        if (repeat.contains(getResources().getString(R.string.Sunday))) {
            adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 0);
        }

    }

    /**
     * 调整那个定时
     * @param tvRepeat
     */
    private void adjustTvRepeatIsTimingOneOrTwo(TextView tvRepeat, int which) {
        // The TextView chooses the array: tvRepeat1 is timer one (strD2) and tvRepeat2 is timer
        // two (strD7). Any other view changes nothing.
        if (tvRepeat.equals(tvRepeat1)) {
            strD2[which] = "1";
        }
        if (tvRepeat.equals(tvRepeat2)) {
            strD7[which] = "1";
        }
        Log.e("adjustTvRepeatIsTimingOneOrTwo的which=",which+"");
        Log.e("adjustTvRepeatIsTimingOneOrTwo的strD2=",Arrays.toString(strD2)+"");
        Log.e("adjustTvRepeatIsTimingOneOrTwo的strD7=",Arrays.toString(strD7)+"");
    }

    /**
     * 根据tvRepeat中是永不、每天选择according
     *
     * @param tvRepeat
     * @param str
     */
    private void accordingNeverOrEverydayUpdateValue(TextView tvRepeat,String str) {

        // Never clears indices 1 to 6; every day sets 0 (Sunday) to 6. The trailing index 7 keeps its value.
        if (str.equals(getResources().getString(R.string.never))){
            if (tvRepeat.equals(tvRepeat1)){
                strD2[1] = "0";
                strD2[2] = "0";
                strD2[3] = "0";
                strD2[4] = "0";
                strD2[5] = "0";
                strD2[6] = "0";
            }
            if (tvRepeat.equals(tvRepeat2)){
                strD7[1] = "0";
                strD7[2] = "0";
                strD7[3] = "0";
                strD7[4] = "0";
                strD7[5] = "0";
                strD7[6] = "0";
            }
        }

        if (str.equals(getResources().getString(R.string.everyday))){
            if (tvRepeat.equals(tvRepeat1)){
                strD2[0] = "1";
                strD2[1] = "1";
                strD2[2] = "1";
                strD2[3] = "1";
                strD2[4] = "1";
                strD2[5] = "1";
                strD2[6] = "1";
            }
            if (tvRepeat.equals(tvRepeat2)){
                strD7[0] = "1";
                strD7[1] = "1";
                strD7[2] = "1";
                strD7[3] = "1";
                strD7[4] = "1";
                strD7[5] = "1";
                strD7[6] = "1";
            }
        }
        Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的str=",str.toString());
        Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的strD2=",Arrays.toString(strD2));
        Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的strD7=",Arrays.toString(strD7));
    }


    /**
     * 生成时间校验命令
     * @return
     */
    public String getTimeCheckData(){
        // Formats the current time through two CommonUtils steps, then cuts fixed columns. The
        // formatted text must therefore hold two-digit fields starting at 0, 3, 6, 9, 12 and 15,
        // with one separator character between them.
        long timeMillis = System.currentTimeMillis();
        String date = CommonUtils.getFormattedTime1(timeMillis);

        date = CommonUtils.getFormattedTime(date,timeMillis);
        System.out.println("当前时间"+date);
        //获取当前时间是星期几
        String weekOfDate = CommonUtils.getWeekOfDate(new Date());
        System.out.println("周几"+weekOfDate);
        //时间字符串
        String year = date.substring(0,2);
        String month = date.substring(3,5);
        String day = date.substring(6,8);
        String hour = date.substring(9,11);
        String minute =  date.substring(12,14);
        String second =  date.substring(15,17);

        System.out.println(year+"  "+month+"  "+day+"  "+hour+"  "+minute+"  "+second);

        System.out.println("hah"+Integer.toHexString(Integer.parseInt(year)));

        // Same checksum rule as the timer frames: 02, plus command 06, plus each field's byte and
        // the weekday, plus 1, keeping the last two characters. For example, an hour of "15"
        // becomes "0f" and adds 15.
        long total = Long.parseLong("02",16) + Long.parseLong("06",16)
                + Long.parseLong(toHexString(year),16) + Long.parseLong(toHexString(month),16)
                + Long.parseLong(toHexString(day),16)  + Long.parseLong(weekOfDate,16)
                + Long.parseLong(toHexString(hour),16) + Long.parseLong(toHexString(minute),16)
                + Long.parseLong(toHexString(second),16) + 1;

        System.out.println("l:"+total);

        String hexTotal = RadixParser.toHex(total, 4);
        String checkCode = hexTotal.substring(hexTotal.length() - 2, hexTotal.length());
        System.out.println("checkCode"+checkCode);

        // Layout: 5b 02 06, year, month, day, weekday, hour, minute, second, four zero bytes,
        // checksum, 88.
        String command = "5b0206"+ toHexString(year) + toHexString(month) +
                            toHexString(day) +weekOfDate + toHexString(hour) +
                            toHexString(minute) +toHexString(second) + "00000000"+ checkCode+"88";
        System.out.println("校验命令："+command);
        return command;
    }

    public String toHexString(String num){
            // Converts decimal text to lowercase hex and pads only a single digit: "9" gives "09",
            // "15" gives "0f", "45" gives "2d". Values of 256 or more give three characters.
            long l = Long.parseLong(num,10);
            String s = Long.toHexString(l);
            if (s.length() == 1){
                return "0" + s;
            }
            return s;
    }

    public void sendCommand(String command){
        // Every device frame goes out here with the MAC and session key. The pending flags and the
        // prefs tag that the MSG_SUCCESS_COMMAND branch reads must already be set when this is
        // called.
        resultDao.getResult(command, deviceMac, sessionKey, handler);
    }

    /**
     * Created without a Looper in a field of the Activity, so it is bound to the thread that
     * builds the Activity and handles all replies there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only reports the update status with a toast; no state changes here.
                case Constant.UPDATE_DEVICE_SETTING_DATA:
                    if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.SERVICE_EXCEPTION:
                    Toast.makeText(MyApplication.sInstance, R.string.server_exception, Toast.LENGTH_LONG).show();
                    break;
                // Reply to the default record inserted when the server had none. Success resets
                // both time rows to 00:00, matching the inserted times.
                case Constant.INSERT_DATA_ARRIVE_SERVER://插入数据到服务器
                    Result result = (Result) msg.obj;
                    if (result.getStatusCode() == Constant.RETURN_SUCCESS ){
                        Log.e("定时预约界面的插入数据到服务器",result+"");
                        Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();

                        tvNodefence2.setText("00:00");
                        tvDefence2.setText("00:00");
                    }else{
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.GET_SERVER_DEVICE_SETTING_DATA://定时预约界面查询获取到的数据
                    QueryDeviceSettingResult getSettingResult = (QueryDeviceSettingResult) msg.obj;

                    Log.d("定时预约界面查询获取到的数据","getSettingResult="+getSettingResult);

                    // Order: switch states first, then defence, then disarm, and each step raises
                    // its bit array. getTimeCheckTag is cleared and a clock-check frame is sent,
                    // so day-dialog OK sends frames only after that check succeeds.
                    if (getSettingResult.getCode() == Constant.RETURN_SUCCESS) {//获取到数据

                        QueryDeviceSettingData data = getSettingResult.getData();

                        //布防状态和撤防状态的界面显示
                        String defenceArea = data.getDefenceStatus();
                        String disarmArea = data.getDisarmStatus();
                        defenceAndDisarmOpenOrCloseShow(defenceArea, disarmArea);

                        //设防时间和重复的显示
                        String defenceSettingTime = data.getDefenceTime();
                        String defenceSettingDay = data.getDefenceDay();
                        defenceSettingTimeAndDayShow(defenceSettingTime,defenceSettingDay);

                        //撤防时间和重复的显示
                        String disarmSettingTime = data.getDisarmTime();
                        String disarmSettingDay = data.getDisarmDay();
                        disarmSettingTimeAndDayShow(disarmSettingTime,disarmSettingDay);

                        getTimeCheckTag = false;

                        //校验设备的时间
                        new TimeCheckDao().getResults(getTimeCheckData(),deviceMac,handler);

                    }else if(getSettingResult.getCode() == Constant.RETURN_NOT_EXIST){//没有查询到该网关的信息

                        InsertDataArriveServerDao insertDataArriveServerDao = new InsertDataArriveServerDao();

                        // Creates a default record. The two groups of "0", "00,00" and seven zeros
                        // follow the switch, time and day formats read back in the success branch.
                        insertDataArriveServerDao.getResult(handler,deviceId,
                                0,"f", "0", "00,00", "0,0,0,0,0,0,0",
                                "0", "00,00", "0,0,0,0,0,0,0",
                                0, "0", "15", "15");
                    }else{
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    // Reached for every result code, so the loading dialog is closed whatever the
                    // reply.
                    loading.dialogDismiss();
                    break;


                case Constant.CHECK_TIME_SUCCESS_COMMAND:
                    Result getTimeCheckResult = (Result) msg.obj;
                    if(getTimeCheckResult.getStatusCode() == Constant.RETURN_SUCCESS){
                        // Set on the first successful check after load and copied to statusTagSp.
                        if (!getTimeCheckTag) {
                            getTimeCheckTag = true;
                            statusTagSp.edit().putBoolean("getTimeCheckTag",getTimeCheckTag).commit();
                        }
                    }else{
                        Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case Constant.MSG_SUCCESS_COMMAND:
                    Result commandResult = (Result) msg.obj;

                    if(commandResult.getStatusCode() == Constant.RETURN_SUCCESS){
                        // The tag tells which picker produced the acknowledged frame: 0 defence
                        // time, 1 disarm time, -1 none, for example after an earlier ack. Both
                        // cases reset it to -1, so a later switch or day ack does not save the
                        // time again.
                        int currentClickSettingTimeTag = statusTagSp.getInt("currentClickSettingTimeTag", -1);

                        Log.d("定时预约时间的显示标记","currentClickSettingTimeTag="+currentClickSettingTimeTag);
                        switch (currentClickSettingTimeTag){
                            case 0://设防标记是0

                                //设防
                                if(defenceTime != null && tvShowDefenceTimeText != null){

                                    // Saves the picked time in three places: prefs, the row and
                                    // the server's defence-time slot.
                                    settingConfigSp.edit().putString("defenceTime",tvShowDefenceTimeText).commit();
                                    Log.e("保存本地的时间--设防","tvShowDefenceTimeText="+tvShowDefenceTimeText);
                                    tvDefence2.setText(tvShowDefenceTimeText);
                                    //发送设防时间到服务器
                                    modifyDao.getResult(handler,String.valueOf(deviceId),null,null,null,defenceTime,
                                            null, null, null, null, null, null,null,null);
                                    Log.e("保存本地的时间--设防","defenceTime="+defenceTime);
                                    statusTagSp.edit().putInt("currentClickSettingTimeTag",-1).commit();

                                }else{
                                    // No time was picked: the tag is left from a picker closed
                                    // without a choice, so it is cleared and the shown time kept.
                                    statusTagSp.edit().putInt("currentClickSettingTimeTag",-1).commit();
                                }
                                break;

                            case 1://撤防标记

                                //撤防
                                if(noDefenceTime != null && tvShowNoDefenceTimeText != null){

                                    // Disarm counterpart: prefs, the row and the server's
                                    // disarm-time slot, the ninth argument.
                                    settingConfigSp.edit().putString("noDefenceTime",tvShowNoDefenceTimeText).commit();
                                    Log.e("保存本地的时间--撤防","tvShowNoDefenceTimeText="+tvShowNoDefenceTimeText);
                                    tvNodefence2.setText(tvShowNoDefenceTimeText);
                                    modifyDao.getResult(handler,String.valueOf(deviceId),null,null,null,null,
                                            null, null, noDefenceTime, null, null, null,null,null);
                                    Log.e("保存本地的时间--che防","noDefenceTime="+noDefenceTime);
                                    statusTagSp.edit().putInt("currentClickSettingTimeTag",-1).commit();
                                }else{
                                    statusTagSp.edit().putInt("currentClickSettingTimeTag",-1).commit();
                                }
                                break;

                        }

                        // Day edits are saved only now, after the device accepted the frame.
                        // defenceWeek and noDefenceWeek read the builders filled in the dialog,
                        // and defence is tested first.
                        if (clickRepeatDefenceWeekTag == 1) {//设置设防重复标记
                            defenceWeek();
                            clickRepeatDefenceWeekTag = 0;
                        } else if (clickRepeatNodefenceWeekTag == 1) {
                            noDefenceWeek();
                            clickRepeatNodefenceWeekTag = 0;
                        }

                        // Both flags are cleared, so the next frame needs its listener to set its
                        // own timer again before getTimingCheckCode runs.
                        defenceRepeatInstall = 0;
                        noDefenceRepeatInstall = 0;

                    }else{
                        // On failure every pending flag and the click tag are cleared. The shown
                        // time and days are left as they were, and the bit arrays are put back to
                        // the shown days, so the next frame does not carry the refused ones.
                        Toast.makeText(MyApplication.sInstance,R.string.fail,Toast.LENGTH_SHORT).show();
                        resetD2OrD7(strD2);
                        accordingTvRepeatStatusToUpdateValue(tvRepeat1);
                        resetD2OrD7(strD7);
                        accordingTvRepeatStatusToUpdateValue(tvRepeat2);
                        defenceRepeatInstall = 0;
                        noDefenceRepeatInstall = 0;
                        clickRepeatDefenceWeekTag = 0;
                        clickRepeatNodefenceWeekTag = 0;

                        statusTagSp.getInt("currentClickSettingTimeTag", -1);
                        statusTagSp.edit().putInt("currentClickSettingTimeTag",-1).commit();
                        statusTagSp.edit().putBoolean("getTimeCheckTag",getTimeCheckTag).commit();

                    }
                    break;
            }
        }
    };

}
