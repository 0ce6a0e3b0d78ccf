// Stand-in for Google Maps' MapStyleOptions: the JSON text of a map style, which the GoogleMap stand-in parses.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MapStyleOptions {
    private final String json;

    /**
     * This constructor is private, so a style can come only from a raw resource, whereas the Maps
     * MapStyleOptions also has a public constructor that takes the JSON text.
     */
    private MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream input = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return new MapStyleOptions(output.toString("UTF-8"));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
        }
    }

    /**
     * Read by GoogleMap.setMapStyle.
     */
    public String getJson() {
        return json;
    }
}
