package com.evtenor.smarthome.bean;

/**
 * One release of the version list, filled by Gson.
 */
public class VersionUpgradeData {

	private String type;
	private String version;
	private String downloadUrl;

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
