package com.evtenor.smarthome.bean;

/**
 * Gson target of the add-camera reply; no member is read.
 */
public class AddCameraAndBoundBean {

}
