package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's marker image: a drawable resource the map view draws. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
