/*
 * One-method callback: implementers supply updateView(), which takes nothing and returns nothing.
 */
package com.evtenor.smarthome.callbackinterface;

public interface IJPushBroadReceiverCallback {
    public void updateView();
}
