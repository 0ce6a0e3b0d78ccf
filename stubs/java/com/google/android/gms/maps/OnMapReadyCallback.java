// Stand-in for Google Maps' OnMapReadyCallback: receives the GoogleMap stand-in once MapView hands it out.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
