/*
 * Write-only location holder with an address and latitude and longitude as doubles, which stay 0.0
 * until set.
 */
package com.zenvafen.app.data;

public class LocationInfo {
    private String address;
    private double latitude;
    private double longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
