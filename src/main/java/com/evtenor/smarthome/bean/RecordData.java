/*
 * Holds one page of alarm records: a long timestamp, the total count and the RecordInfo list;
 * AlarmRecordDao gets it from RecordInfoParser and passes it to its Handler.
 */
package com.evtenor.smarthome.bean;

import java.util.List;

/**
 * 报警记录
 */
public class RecordData {

	private long timeStamp;
	private int total;
	private List<RecordInfo> info;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RecordInfo> getInfo() {
		return info;
	}

	public void setInfo(List<RecordInfo> info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "RecordData [timeStamp=" + timeStamp + ", total=" + total
				+ ", info=" + info + "]";
	}

}
