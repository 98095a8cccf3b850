package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's gesture and control switches; the flat stand-in map has neither tilt nor compass. */
public class UiSettings {
    boolean overlookingGesturesEnabled = true;
    boolean compassEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
