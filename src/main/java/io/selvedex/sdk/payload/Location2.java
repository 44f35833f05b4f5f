package io.selvedex.sdk.payload;

/** Where an event happened: a location id with its latitude and longitude. */
public final class Location2 {
    public final String lwid;
    public final double lat;
    public final double lng;

    public Location2(String lwid, double lat, double lng) {
        this.lwid = lwid;
        this.lat = lat;
        this.lng = lng;
    }
}
