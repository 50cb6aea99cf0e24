/*
 * Carries the alarm and defence settings of one device, keyed by its MAC string, as a plain holder
 * with no logic: every setter writes only its own field and every getter returns it unchanged. The
 * exit delays are held twice, as int seconds and minutes and as String seconds and minutes, and
 * nothing here keeps the two forms consistent. The full constructor fills every field except id,
 * which stays 0 until setId is called.
 */
package com.evtenor.smarthome.bean;

public class DeviceSettingStatusInfo {

    /**
     * Zero on objects built by either constructor; only setId changes it.
     */
    private int id; // 数据Id
    private String device_mac; // 设备mac
    private int currentOutDefenceDelaySec; // 外出布防设置 秒
    private int currentOutDefenceDelayMin; // 外出布防设置 分钟
    private String outDefenceDelalySec; // 外出撤防秒
    private String outDefenceDelalyMin; // 外出撤防分钟
    private String whichMusic; // 音乐
    private String data; // 下发内容
    /**
     * Only 1 (armed) and 0 (disarmed) are described, but the int accepts any value and nothing
     * here checks it.
     */
    private int deviceDefenceStatus; // 报警器状态 布防1 撤防0
    private int isClick; // 谁先点击 代表一天多次布防撤防 只保存一条记录;
    /**
     * The three defence and nodefence pairs below are stored and returned as given: two pairs are
     * Strings and one is int, and no field is derived from or checked against its partner.
     */
    private String defence;
    private String no_defence;
    private int status_defence;
    private int status_nodefence;
    private String week_defence;
    private String week_nodefence;

    /**
     * Leaves every int at 0 and every String at null, so callers must set each value they later
     * read.
     */
    public DeviceSettingStatusInfo() {
    }

    /**
     * Arguments go one-to-one into fields of the same name, in declaration order. Several adjacent
     * parameters share a type, for example the two int delays followed by the two String delays,
     * so swapped arguments compile without error.
     */
    public DeviceSettingStatusInfo(String device_mac, int currentOutDefenceDelaySec, int currentOutDefenceDelayMin,
                                   String outDefenceDelalySec, String outDefenceDelalyMin, String whichMusic, String data,
                                   int deviceDefenceStatus, int isClick, String defence, String no_defence,
                                   int status_defence, int status_nodefence, String week_defence, String week_nodefence) {
        // Nothing is validated or copied; a null MAC or other String argument is stored as null.
        this.device_mac = device_mac;
        this.currentOutDefenceDelaySec = currentOutDefenceDelaySec;
        this.currentOutDefenceDelayMin = currentOutDefenceDelayMin;
        this.outDefenceDelalySec = outDefenceDelalySec;
        this.outDefenceDelalyMin = outDefenceDelalyMin;
        this.whichMusic = whichMusic;
        this.data = data;
        this.deviceDefenceStatus = deviceDefenceStatus;
        this.isClick = isClick;
        this.defence = defence;
        this.no_defence = no_defence;
        this.status_defence = status_defence;
        this.status_nodefence = status_nodefence;
        this.week_defence = week_defence;
        this.week_nodefence = week_nodefence;
    }

    public String getDefence() {
        return defence;
    }

    public void setDefence(String defence) {
        this.defence = defence;
    }

    public String getNo_defence() {
        return no_defence;
    }

    public void setNo_defence(String no_defence) {
        this.no_defence = no_defence;
    }

    public int getStatus_defence() {
        return status_defence;
    }

    public void setStatus_defence(int status_defence) {
        this.status_defence = status_defence;
    }

    public int getStatus_nodefence() {
        return status_nodefence;
    }

    public void setStatus_nodefence(int status_nodefence) {
        this.status_nodefence = status_nodefence;
    }

    public String getWeek_defence() {
        return week_defence;
    }

    public void setWeek_defence(String week_defence) {
        this.week_defence = week_defence;
    }

    public String getWeek_nodefence() {
        return week_nodefence;
    }

    public void setWeek_nodefence(String week_nodefence) {
        this.week_nodefence = week_nodefence;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public int getCurrentOutDefenceDelaySec() {
        return currentOutDefenceDelaySec;
    }

    public void setCurrentOutDefenceDelaySec(int currentOutDefenceDelaySec) {
        this.currentOutDefenceDelaySec = currentOutDefenceDelaySec;
    }

    public int getCurrentOutDefenceDelayMin() {
        return currentOutDefenceDelayMin;
    }

    public void setCurrentOutDefenceDelayMin(int currentOutDefenceDelayMin) {
        this.currentOutDefenceDelayMin = currentOutDefenceDelayMin;
    }

    public String getOutDefenceDelalySec() {
        return outDefenceDelalySec;
    }

    public void setOutDefenceDelalySec(String outDefenceDelalySec) {
        this.outDefenceDelalySec = outDefenceDelalySec;
    }

    public String getOutDefenceDelalyMin() {
        return outDefenceDelalyMin;
    }

    public void setOutDefenceDelalyMin(String outDefenceDelalyMin) {
        this.outDefenceDelalyMin = outDefenceDelalyMin;
    }

    public String getWhichMusic() {
        return whichMusic;
    }

    public void setWhichMusic(String whichMusic) {
        this.whichMusic = whichMusic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDeviceDefenceStatus() {
        return deviceDefenceStatus;
    }

    public void setDeviceDefenceStatus(int deviceDefenceStatus) {
        this.deviceDefenceStatus = deviceDefenceStatus;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    /**
     * Prints every field, id included, in declaration order, so a log line shows whether id and
     * both forms of the delay were filled.
     */
    @Override
    public String toString() {
        return "DeviceSettingStatusInfo [id=" + id + ", device_mac=" + device_mac + ", currentOutDefenceDelaySec="
                + currentOutDefenceDelaySec + ", currentOutDefenceDelayMin=" + currentOutDefenceDelayMin
                + ", outDefenceDelalySec=" + outDefenceDelalySec + ", outDefenceDelalyMin=" + outDefenceDelalyMin
                + ", whichMusic=" + whichMusic + ", data=" + data + ", deviceDefenceStatus=" + deviceDefenceStatus
                + ", isClick=" + isClick + ", defence=" + defence + ", no_defence=" + no_defence + ", status_defence="
                + status_defence + ", status_nodefence=" + status_nodefence + ", week_defence=" + week_defence
                + ", week_nodefence=" + week_nodefence + "]";
    }
}
