// Stand-in for Google Play services location: the location requests whose settings are to be checked.
package com.google.android.gms.location;

/** The stand-in's check looks only at whether a location source is on, so the requests are not kept. */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
