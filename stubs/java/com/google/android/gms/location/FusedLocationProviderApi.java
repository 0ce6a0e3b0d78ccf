// Stand-in for Google Play services' FusedLocationProviderApi: fuses the providers of Android's own LocationManager, which a test or the start can feed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Listens to every provider but the passive one, at the request's interval. The freshest known
     * location, if any, is delivered first. A new request for the same callback replaces the old
     * one. A null looper means the main looper.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(client, callback);
        LocationManager locationManager = locationManager(client);
        Looper callbackLooper = looper != null ? looper : Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, callbackLooper);
            }
        }
        listeners.put(callback, listener);

        final Location lastLocation = getLastLocation(client);
        if (lastLocation != null) {
            new Handler(callbackLooper).post(new Runnable() {
                @Override
                public void run() {
                    // Not delivered if the updates were removed in the meantime.
                    if (listeners.containsKey(callback)) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(lastLocation)));
                    }
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager(client).removeUpdates(listener);
        }
    }

    /**
     * The newest last known location of all providers, or null if none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location lastLocation = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }
        return lastLocation;
    }

    /**
     * Locations are available while any provider but the passive one is enabled.
     */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return new LocationAvailability(true);
            }
        }
        return new LocationAvailability(false);
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
