// Stand-in for curvefit's CurveManager: draws each curve on its GoogleMap as a polyline through the curve's points as they are (a straight line between each two, not a curve); unregister() stops it drawing.
package com.makesense.labs.curvefit.impl;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.makesense.labs.curvefit.CurveOptions;

public final class CurveManager {
    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered = true;

    public CurveManager(GoogleMap map) {
        this.map = map;
    }

    /**
     * The curve is drawn later on the main thread, unless the manager is unregistered by then.
     */
    public void drawCurveAsync(final CurveOptions options) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (registered) {
                    map.addPolyline(options.getPolylineOptions());
                }
            }
        });
    }

    public void unregister() {
        registered = false;
    }
}
