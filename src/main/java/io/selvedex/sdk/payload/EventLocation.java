package io.selvedex.sdk.payload;

/** Where an event happened: a location id with its latitude and longitude. */
public final class EventLocation {
    public final String lwid;
    public final double lat;
    public final double lng;

    public EventLocation(String lwid, double lat, double lng) {
        this.lwid = lwid;
        this.lat = lat;
        this.lng = lng;
    }
}
