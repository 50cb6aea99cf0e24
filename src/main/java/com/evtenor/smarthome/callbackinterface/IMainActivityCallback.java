/*
 * One-method callback: implementers supply updateAlarmRecord(), which takes nothing and returns
 * nothing.
 */
package com.evtenor.smarthome.callbackinterface;

public interface IMainActivityCallback {
    public void updateAlarmRecord();
}
