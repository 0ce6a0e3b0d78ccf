// Stand-in for Google Play services' SettingsApi: checks the location setting of Android's own LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    /**
     * Succeeds while location is on. The stand-in has no dialog to turn it on, so otherwise the
     * change is unavailable, as Play services reports when it can't offer one.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        int statusCode = FusedLocationProviderApi.locationManager(client).isLocationEnabled()
                ? LocationSettingsStatusCodes.SUCCESS
                : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
        return new PendingResult<>(new LocationSettingsResult(new Status(statusCode, null)));
    }
}
