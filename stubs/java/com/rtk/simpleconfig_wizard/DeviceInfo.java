// Stand-in for Realtek's SimpleConfig wizard DeviceInfo: a found device's name, MAC and IP.
package com.rtk.simpleconfig_wizard;

public class DeviceInfo {

	private String name;
	private String macAdrress;
	private String IP;

	public String getName() {
		return name;
	}

	public String getmacAdrress() {
		return macAdrress;
	}

	public void setmacAdrress(String macAdrress) {
		this.macAdrress = macAdrress;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}
}
