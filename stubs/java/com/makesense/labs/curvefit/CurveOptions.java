// Stand-in for curvefit's CurveOptions: the points, colour and pattern of a curve, kept as the options of the polyline the CurveManager stand-in draws for it.
package com.makesense.labs.curvefit;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public final class CurveOptions {
    private final PolylineOptions polylineOptions = new PolylineOptions();

    public CurveOptions addAll(Iterable<LatLng> points) {
        polylineOptions.addAll(points);
        return this;
    }

    public CurveOptions color(int color) {
        polylineOptions.color(color);
        return this;
    }

    public CurveOptions pattern(List<PatternItem> pattern) {
        polylineOptions.pattern(pattern);
        return this;
    }

    /**
     * Read by CurveManager.drawCurveAsync.
     */
    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }
}
