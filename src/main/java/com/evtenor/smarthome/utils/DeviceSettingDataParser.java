package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.QueryDeviceSettingData;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备设置数据解析
 * 
 */
public class DeviceSettingDataParser {

	private static QueryDeviceSettingResult querytResult;
	private static QueryDeviceSettingData settingData;

	/**
	 * Parse errors are printed and swallowed; the result is then a new one with code 0, which the
	 * screens take as a failure.
	 */
	public static QueryDeviceSettingResult getResult(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			querytResult = new QueryDeviceSettingResult();
			querytResult.setCode(jsonObject.getInt("code"));
			querytResult.setMessage(jsonObject.getString("message"));

			String str_data = jsonObject.getString("data");
			// settingData is built when the text of data passes CommonUtils.isNotBlank, or for
			// code 1, whose blank or null data then fails to parse. Otherwise the result carries
			// just code and message.
			if (CommonUtils.isNotBlank(str_data) || querytResult.getCode() == Constant.RETURN_SUCCESS) {
				JSONObject jsonObject_data = jsonObject.getJSONObject("data");
				settingData = new QueryDeviceSettingData();
				settingData.setDefenceDay(jsonObject_data
						.getString("defenceDay"));
				settingData.setDefenceTime(jsonObject_data
						.getString("defenceTime"));
				settingData.setDeviceId(jsonObject_data.getLong("deviceId"));
				settingData.setDisarmDay(jsonObject_data.getString("disarmDay"));
				settingData.setDisarmTime(jsonObject_data
						.getString("disarmTime"));
				settingData.setRing(jsonObject_data.getString("ring"));
				settingData.setStatus(jsonObject_data.getString("status"));

				// volume, mute and volume2 are copied only when not blank, so the bean keeps its
				// own value otherwise. The keys must still exist, because getString throws on a
				// missing key.
				String volume = jsonObject_data.getString("volume");
				if (CommonUtils.isNotBlank(volume)) {
					settingData.setVolume(jsonObject_data.getString("volume"));
				}

				settingData.setDisarmStatus(jsonObject_data.getString("disarmStatus"));

				settingData.setContinueAlarm(jsonObject_data.getString("continueAlarm"));
				settingData.setDefenceStatus(jsonObject_data.getString("defenceStatus"));

				String mute = jsonObject_data.getString("mute");
				if (CommonUtils.isNotBlank(mute)) {
					settingData.setMute(jsonObject_data.getString("mute"));
				}
				
				settingData.setPushSound(jsonObject_data.getString("pushSound"));
				String volume2 = jsonObject_data.getString("volume2");
				if (CommonUtils.isNotBlank(volume2)) {
					settingData.setVolume2(jsonObject_data.getString("volume2"));
				}
				querytResult.setData(settingData);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			querytResult = new QueryDeviceSettingResult();
		}
		return querytResult;
	}
}
