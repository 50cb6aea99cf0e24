/*
 * Builds a new list of fifteen identical DeviceParts, each with the same drawable and the same
 * description text, with no server request.
 */
package com.evtenor.smarthome.dao;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.DeviceParts;

import java.util.ArrayList;
import java.util.List;

public class PartsDao {
	public List<DeviceParts> getDevicePartsData(){
		List<DeviceParts> parts = new ArrayList<DeviceParts>();
		for (int i = 0; i < 15; i++) {
			DeviceParts part = new DeviceParts();
			part.setRes(R.drawable.part);
			part.setDescription("明远报警配件顶呱呱顶呱呱顶呱呱");
			parts.add(part);
			
		}
		
		
		return parts;
	}
}
