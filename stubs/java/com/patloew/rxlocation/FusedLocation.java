// Stand-in for RxLocation's FusedLocation: each subscription connects its own API client to the fused location provider, and disconnects it when disposed.
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public final class FusedLocation {
    private final Context context;

    FusedLocation(Context context) {
        this.context = context;
    }

    /**
     * The locations of the request, from the freshest known one on; never completes.
     */
    public Observable<Location> updates(final LocationRequest request) {
        return Observable.create(emitter -> {
            final LocationCallback callback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    Location location = result.getLastLocation();
                    if (location != null) {
                        emitter.onNext(location);
                    }
                }
            };
            final GoogleApiClient client = connect(new Connected() {
                @Override
                public void onConnected(GoogleApiClient client) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(client, request, callback, null);
                }
            });
            emitter.setCancellable(() -> {
                if (client.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(client, callback);
                }
                client.disconnect();
            });
        });
    }

    /**
     * The last known location; completes empty when none is known.
     */
    public Maybe<Location> lastLocation() {
        return Maybe.create(emitter -> {
            final GoogleApiClient client = connect(new Connected() {
                @Override
                public void onConnected(GoogleApiClient client) {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                    if (location != null) {
                        emitter.onSuccess(location);
                    } else {
                        emitter.onComplete();
                    }
                }
            });
            emitter.setCancellable(client::disconnect);
        });
    }

    private interface Connected {
        void onConnected(GoogleApiClient client);
    }

    private GoogleApiClient connect(final Connected connected) {
        final GoogleApiClient[] client = new GoogleApiClient[1];
        // No connection-failed listener is added, so a client that cannot connect leaves the
        // stream silent, whereas RxLocation reports the failure to the subscriber as an error.
        client[0] = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        connected.onConnected(client[0]);
                    }

                    // This is empty, so a suspended connection neither ends nor errors the stream,
                    // unlike RxLocation, whose connection callbacks pass the suspension to the
                    // subscriber as an error.
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .build();
        client[0].connect();
        return client[0];
    }
}
