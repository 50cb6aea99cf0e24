/*
 * Returns a new list of four fixed gateway labels in a fixed order, with no server request.
 */
package com.evtenor.smarthome.dao;

import java.util.ArrayList;
import java.util.List;

public class GatewayDao {
	public List<String>  getGatewayData(){
		List<String> data = new ArrayList<String>();
		data.add("门铃网关");
		data.add("报警网关");
		data.add("视频网关");
		data.add("楼宇网关");
		return data;
	}
}
