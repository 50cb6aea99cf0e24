/*
 * Declares no fields, constructors or methods, so instances carry no data.
 */
package com.evtenor.smarthome.bean;

public class SwitchTimingBean {
}
