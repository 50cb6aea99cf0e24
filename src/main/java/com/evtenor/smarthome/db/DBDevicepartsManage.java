/*
 * Stores accessory records in the DevicePartsList table and per-device settings in the
 * DEVICE_SETTING_UP table, which is keyed in practice by device_mac. Every method follows the same
 * sequence: getInstance takes the helper's busy flag and opens the database, the query or write
 * runs, then db.close() and DataBaseHelper.closeDB() release it. Each update* method rewrites one
 * or a few columns of the settings rows that match a MAC and returns how many rows changed.
 * Neither table has a key, so nothing here stops duplicate rows.
 */
package com.evtenor.smarthome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.bean.DeviceSettingStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *   存储和查询设备
 * */

public class DBDevicepartsManage {
    /**增加设备列表*/
    public  void addDeviceAccessory(DeviceAccessory deviceAccessory, Context context){

        // getInstance may sleep for several seconds while another caller holds the busy flag, then
        // marks the flag busy for this call.
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();

        // The keys must match the column names created in DataBaseHelper.onCreate, or the insert
        // fails.
        ContentValues cv = new ContentValues();
        cv.put("devicepartId",deviceAccessory.getId());
        cv.put("devicepartName",deviceAccessory.getName());
        cv.put("devicepartType",deviceAccessory.getType());
        cv.put("devicepartCode",deviceAccessory.getCode());
        cv.put("defenceArea", deviceAccessory.getDefenceArea());
        if (db != null) {
            // No check for an existing devicepartId, so adding the same accessory twice stores two
            // rows. The -1 that insert returns on failure is ignored.
            db.insert("DevicePartsList", null, cv);
            db.close();
            // Releases the busy flag; if this were skipped, the next getInstance caller would wait
            // until the forced timeout.
            DataBaseHelper.closeDB();
        }
    }

    /**查询设备列表*/
    public List<DeviceAccessory> getDeviceAccessory(Context context){

        // Returned as-is when the table is empty, so callers get an empty list rather than null.
        List<DeviceAccessory> deviceAccessories=new ArrayList<>();

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        if (db!=null){
            // Null projection, selection and order fetch every column of every row, in whatever
            // order SQLite returns them.
            Cursor cursor =  db.query("DevicePartsList", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                DeviceAccessory deviceAccessory=new DeviceAccessory();
                // Columns are looked up by name, so their position in the table does not matter.
                deviceAccessory.setId(cursor.getInt(cursor.getColumnIndex("devicepartId")));
                deviceAccessory.setName(cursor.getString(cursor.getColumnIndex("devicepartName")));
                deviceAccessory.setType(cursor.getString(cursor.getColumnIndex("devicepartType")));
                deviceAccessory.setCode(cursor.getString(cursor.getColumnIndex("devicepartCode")));
                deviceAccessory.setDefenceArea(cursor.getInt(cursor.getColumnIndex("defenceArea")));
                deviceAccessories.add(deviceAccessory);
            }
            cursor.close();
            db.close();
            DataBaseHelper.closeDB();
        }

        return  deviceAccessories;
    }

    /**根据配件id查询设备*/
    public List<DeviceAccessory> getDeviceAccessory(Context context,int id){
        List<DeviceAccessory> deviceAccessories=new ArrayList<>();


        SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        if (db!=null){
            // The projection leaves out defenceArea, and the loop below never reads
            // devicepartCode, so the code and defenceArea fields are not set on these results.
            Cursor cursor = db.query("DevicePartsList",
                    new String[]{"devicepartId","devicepartName","devicepartType","devicepartCode"},
                    "devicepartId=?",new String[]{String.valueOf(id)},null,null,null,null);
            // The loop can collect more than one object, because duplicate devicepartId rows are
            // possible.
            while (cursor.moveToNext()){
                DeviceAccessory deviceAccessory=new DeviceAccessory();
                deviceAccessory.setId(cursor.getInt(cursor.getColumnIndex("devicepartId")));
                deviceAccessory.setName(cursor.getString(cursor.getColumnIndex("devicepartName")));
                deviceAccessory.setType(cursor.getString(cursor.getColumnIndex("devicepartType")));
                deviceAccessories.add(deviceAccessory);

            }
            cursor.close();
            db.close();
            DataBaseHelper.closeDB();
        }



        return deviceAccessories;

    }


    /**
     * 删除设备列表
     * */
    public void deleteDeviceAccessory(Context context) {
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        if (db != null) {
            // A null where clause deletes every accessory row; DEVICE_SETTING_UP is left
            // unchanged.
            db.delete("DevicePartsList",null,null);
            db.close();
            DataBaseHelper.closeDB();
        }
    }


    /**
     *  查询是否存在这个MAC的Info信息  false，不存在
     * */
    public boolean queryMacDeviceStatus(Context context, String deviceMac) {
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        boolean flag = false;
        if (db != null) {


            // Every settings row is fetched, and the MAC is matched in Java below; only device_mac
            // from this projection is actually read.
            Cursor cur = db.query("DEVICE_SETTING_UP",
                    new String[]{"device_mac", "currentOutDefenceDelaySec",
                            "currentOutDefenceDelayMin", "outDefenceDelalySec",
                            "outDefenceDelalyMin", "whichMusic", "data",
                           "deviceDefenceStatus",
                            "isClick", "status_defence", "status_nodefence",
                            "defence", "no_defence", "week_defence",
                            "week_nodefence"},
                    null,null,null,null,null);
            while (cur.moveToNext()) {
                // String.equals is case-sensitive, so a stored "AA:BB" does not match a lookup of
                // "aa:bb".
                if (cur.getString(cur.getColumnIndex("device_mac"))
                        .equals(deviceMac)) {
                    flag = true;
                    // The first match is enough to answer true, so the scan stops there.
                    break;
                }
            }
            cur.close();

            db.close();
            DataBaseHelper.closeDB();
        }
        return flag;
    }


    /**
     *  查询设置的信息
     * */
    public DeviceSettingStatusInfo getSettingDeviceStatus(Context context, String deviceMac) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        // Stays null when no row has this MAC, so callers must handle a null result.
        DeviceSettingStatusInfo deviceSettingStatus = null;
        if (db != null) {

            Cursor cur =db.query("DEVICE_SETTING_UP",
                    new String[]{"device_mac",  "outDefenceDelalySec",
                            "outDefenceDelalyMin", "whichMusic",
                            "data","currentOutDefenceDelaySec", "currentOutDefenceDelayMin", "deviceDefenceStatus",
                            "isClick", "status_defence", "status_nodefence",
                            "defence", "no_defence", "week_defence",
                            "week_nodefence"
                    },
                    "device_mac=?",new String[]{deviceMac},null,null,null,null);

            // Each row builds a new object that replaces the previous one, so if the MAC appears
            // twice the last row returned wins.
            while (cur.moveToNext()) {
                deviceSettingStatus = new DeviceSettingStatusInfo();
                deviceSettingStatus.setCurrentOutDefenceDelayMin(
                        cur.getInt(cur.getColumnIndex("currentOutDefenceDelayMin")));
                deviceSettingStatus.setCurrentOutDefenceDelaySec(
                        cur.getInt(cur.getColumnIndex("currentOutDefenceDelaySec")));
                deviceSettingStatus
                        .setData(cur.getString(cur.getColumnIndex("data")));
                deviceSettingStatus.setDevice_mac(
                        cur.getString(cur.getColumnIndex("device_mac")));
                deviceSettingStatus
                        .setDeviceDefenceStatus(
                                cur.getInt(
                                        cur.getColumnIndex("deviceDefenceStatus")));
                deviceSettingStatus
                        .setIsClick(cur.getInt(cur.getColumnIndex("isClick")));
                // The configured delays are stored and read as text, while the current countdown
                // values above are ints.
                deviceSettingStatus.setOutDefenceDelalyMin(
                        cur.getString(cur.getColumnIndex("outDefenceDelalyMin")));
                deviceSettingStatus.setOutDefenceDelalySec(
                        cur.getString(cur.getColumnIndex("outDefenceDelalySec")));
                deviceSettingStatus.setWhichMusic(
                        cur.getString(cur.getColumnIndex("whichMusic")));
                deviceSettingStatus
                        .setDefence(cur.getString(cur.getColumnIndex("defence")));
                deviceSettingStatus.setNo_defence(
                        cur.getString(cur.getColumnIndex("no_defence")));
                deviceSettingStatus.setStatus_defence(cur.getInt(cur.getColumnIndex("status_defence")));
                deviceSettingStatus.setStatus_nodefence(cur.getInt(cur.getColumnIndex("status_nodefence")));
                deviceSettingStatus.setWeek_defence(cur.getString(cur.getColumnIndex("week_defence")));
                deviceSettingStatus
                        .setWeek_nodefence(cur.getString(cur.getColumnIndex("week_nodefence")));

                // Logs every matching row, including any that a later row then replaces.
                Log.i("查询的数据",
                        "deviceSettingStatus==" + deviceSettingStatus.toString());
            }
            cur.close();

            db.close();
            DataBaseHelper.closeDB();
        }
        return deviceSettingStatus;
    }


    /**
     * 增加一条设置信息
     * */
    public long insertDeviceSetttingStatus(Context context,DeviceSettingStatusInfo deviceSettingStatusInfo) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        // A result of 0 means the database was null; otherwise insert returns the new row id, or
        // -1 on failure.
        long id = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("device_mac",deviceSettingStatusInfo.getDevice_mac());
            cv.put("outDefenceDelalySec",deviceSettingStatusInfo.getOutDefenceDelalySec());
            cv.put("outDefenceDelalyMin",deviceSettingStatusInfo.getOutDefenceDelalyMin());
            cv.put("whichMusic",deviceSettingStatusInfo.getWhichMusic());
            cv.put("data",deviceSettingStatusInfo.getData());
            cv.put("currentOutDefenceDelaySec",deviceSettingStatusInfo.getCurrentOutDefenceDelaySec());
            cv.put("currentOutDefenceDelayMin",deviceSettingStatusInfo.getCurrentOutDefenceDelayMin());
            cv.put("deviceDefenceStatus",deviceSettingStatusInfo.getDeviceDefenceStatus());
            cv.put("isClick",deviceSettingStatusInfo.getIsClick());
            cv.put("defence",deviceSettingStatusInfo.getDefence());
            cv.put("no_defence",deviceSettingStatusInfo.getNo_defence());
            cv.put("status_defence",deviceSettingStatusInfo.getStatus_defence());
            cv.put("status_nodefence",deviceSettingStatusInfo.getStatus_nodefence());
            cv.put("week_defence",deviceSettingStatusInfo.getWeek_defence());
            cv.put("week_nodefence",deviceSettingStatusInfo.getWeek_nodefence());


            // Does not check whether this MAC already has a row; queryMacDeviceStatus reports
            // that.
            id = db.insert("DEVICE_SETTING_UP", null, cv);
            db.close();
            DataBaseHelper.closeDB();
        }
        return id;
    }

    /**
     * 修改布防状态信息
     * */
    public long updateDeviceDefenceStatus(Context context,String deviceMac,
                                          int deviceDefenceStatus) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("deviceDefenceStatus", deviceDefenceStatus);
            // update returns the number of rows changed: 0 when no row has this MAC, and more than
            // 1 when duplicates exist, since all of them are rewritten.
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }
        // Runs after the null check, so the busy flag is released whether or not the update ran.
        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     *  修改数据信息
     * */
    public long updateData(Context context,String deviceMac, String data) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Only the data column changes; the other settings in the row keep their values.
            cv.put("data", data);

            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }

        db.close();
        DataBaseHelper.closeDB();
        return count;
    }




    /**
     * 修改音乐的 “第几首"
     * */
    public long updateWhichMusic(Context context,String deviceMac, String whichMusic) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // whichMusic is stored as text.
            cv.put("whichMusic", whichMusic);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }


        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改是否点击了
     * */
    public long updateIsClick(Context context,String deviceMac, int isClick) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // The value is stored as an int, and the log below prints the value requested rather
            // than the value read back.
            cv.put("isClick", isClick);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });
            Log.e("改变后update的isCLick", isClick+"");

        }


        db.close();
        DataBaseHelper.closeDB();
        return count;
    }


    /**
     * 修改 “当前布防倒计时” 和布防延时
     * */
    public long updateDefenceDelay(Context context,String deviceMac,
                                   int currentOutDefenceDelayMin, int currentOutDefenceDelaySec,
                                   String outDefenceDelalyMin,String outDefenceDelalySec) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // All four values go into one update, so the current countdown and the configured
            // delay for the MAC change together.
            cv.put("currentOutDefenceDelayMin", currentOutDefenceDelayMin);
            cv.put("currentOutDefenceDelaySec", currentOutDefenceDelaySec);
            cv.put("outDefenceDelalyMin", outDefenceDelalyMin);
            cv.put("outDefenceDelalySec", outDefenceDelalySec);

            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }

        db.close();
        DataBaseHelper.closeDB();
        return count;
    }


    /**
     * 修改布防图片状态
     * */
    public long updateImageStatus(Context context,String deviceMac,
                                  int status_defence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Only the arming image flag changes; status_nodefence is updated on its own by
            // updateImageStatusNodefence.
            cv.put("status_defence", status_defence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }

        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改撤防图片状态
     * */
    public long updateImageStatusNodefence(Context context,String deviceMac,
                                           int status_nodefence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Counterpart of updateImageStatus, for the status_nodefence column.
            cv.put("status_nodefence", status_nodefence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }

        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改布防的文字
     * */
    public long updateDefenceStatus(Context context,String deviceMac,
                                    String defence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Writes the arming text into defence; the disarming text is kept separately in
            // no_defence.
            cv.put("defence", defence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }
        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改撤防的文字
     * */
    public long updateNoDefenceStatus(Context context,String deviceMac,
                                      String no_defence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Counterpart of updateDefenceStatus, for the no_defence column.
            cv.put("no_defence", no_defence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }

        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改布防的 周/周末/工作日
     * */
    public long updateWeekStatus(Context context,String deviceMac,
                                 String week_defence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // week_defence holds the arming schedule as text; the disarming schedule is in
            // week_nodefence.
            cv.put("week_defence", week_defence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });
        }


        db.close();
        DataBaseHelper.closeDB();
        return count;
    }

    /**
     * 修改撤防的 周/周末/工作日
     * */
    public long updateWeekStatusNodefence(Context context,String deviceMac,
                                          String week_nodefence) {

        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        long count = 0;
        if (db != null) {
            ContentValues cv = new ContentValues();
            // Counterpart of updateWeekStatus, for the week_nodefence column.
            cv.put("week_nodefence", week_nodefence);
            count = db.update("DEVICE_SETTING_UP", cv, "device_mac=?",
                    new String[] { deviceMac });

        }


        db.close();
        DataBaseHelper.closeDB();
        return count;
    }


}
