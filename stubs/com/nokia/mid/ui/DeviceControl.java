// Stand-in for the Nokia UI API's DeviceControl: the emulated phone has no back-light to set.
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Does nothing here, unlike the Nokia API, which sets the device's lights.
     */
    public static void setLights(int light, int level) {
    }
}
