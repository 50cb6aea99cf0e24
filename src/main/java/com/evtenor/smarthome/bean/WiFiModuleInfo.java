/*
 * Holds the Wi-Fi module's code, IP and MAC as text, each set by the parser, with no getters.
 */
package com.evtenor.smarthome.bean;

/**
 * Wi-Fi module info (WiFiModuleParser).
 */
public class WiFiModuleInfo {

	private String code;
	private String ip;
	private String mac;

	public void setCode(String code) {
		this.code = code;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
