/*
 * Holds one app-scoped permission name as a compile-time string constant.
 */
package com.evtenor.smarthome;

public final class Manifest {
    
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evtenor.smarthome.permission.JPUSH_MESSAGE";
    }
}
