package com.evtenor.smarthome.bean;

/**
 * One camera of the camera list, filled by Gson; no member is read.
 */
public class QueryCameraResultBean {

}
