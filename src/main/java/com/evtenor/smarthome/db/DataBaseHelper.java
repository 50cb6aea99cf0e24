/*
 * Opens the single "deviceparts" SQLite database and creates both tables the first time. It also
 * keeps a static busy flag: getInstance waits while the flag is set, then sets it, and closeDB
 * clears it, so each database operation must end with closeDB. After about six seconds of waiting,
 * the flag is cleared by force.
 */
package com.evtenor.smarthome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by the first getInstance call and shared after that.
     */
    private static DataBaseHelper mDataBaseHelper;
    private static final String DATABASE_NAME = "deviceparts";

    /**
     * Counts one-second waits. It is reset only when a wait is forced to end, so counts carry over
     * from one wait to the next.
     */
    private static int times  = 0;

    private static boolean isUsing = false;

    /**
     * Because the method is synchronized, other callers block on the class lock while one caller
     * sleeps in the loop; closeDB is not synchronized, so it can still clear the flag.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (mDataBaseHelper == null) {

            mDataBaseHelper = new DataBaseHelper(context);
        }

        // 当isUsing为true的时候，表示有操作正在进行，只有满足isUsing为false的时候
        // 才能操作
        while (isUsing) {
            try {
                // Example: with the flag held, each loop sleeps 1 s and raises times; after the
                // sixth sleep times is 6, so times > 5 forces the flag clear.
                Thread.sleep(1 * 1000);
                times ++ ;
                // 大于5秒后，我们强制结束
                if (times > 5) {
                    isUsing = false;
                    times = 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 操作DB之前将isUsing设置为true
        isUsing = true;
        return mDataBaseHelper;
    }

    /**
     * Only clears the flag; the database itself is closed by the caller.
     */
    public static void closeDB(){
        // 在执行完数据库操作后，将isUsing设置为false
        isUsing = false;
    }


    private DataBaseHelper(Context context) {
        // Version is fixed at 1, so onUpgrade is never called for an existing database.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, which is why duplicate ids and MACs can
        // be stored.
        db.execSQL("create table if not exists DevicePartsList (devicepartId Integer,devicepartName varchar(50),defenceArea Integer,devicepartType varchar(50),devicepartCode varchar(50))");
        db.execSQL("CREATE TABLE IF NOT EXISTS DEVICE_SETTING_UP ("
                + "device_mac VARCHAR(20),"
                + "status_defence Integer,"
                + "status_nodefence Integer,"
                + "defence VARCHAR(20),"
                + "no_defence VARCHAR(20),"
                + "week_defence VARCHAR(20),"
                + "week_nodefence VARCHAR(20),"
                + "isClick Integer,"
                + "currentOutDefenceDelaySec Integer," // 当前布防倒计时秒
                + "currentOutDefenceDelayMin Integer,"// 当前布防倒计时分
                + "deviceDefenceStatus Integer"
                + ",outDefenceDelalySec VARCHAR(20)"
                + ",data VARCHAR(20)"
                + ",outDefenceDelalyMin VARCHAR(20)"
                + ",whichMusic VARCHAR(20)"
                + ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
