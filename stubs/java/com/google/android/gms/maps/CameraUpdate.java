// Stand-in for Google Maps' CameraUpdate: a change of the camera, which the GoogleMap stand-in applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition camera);
}
