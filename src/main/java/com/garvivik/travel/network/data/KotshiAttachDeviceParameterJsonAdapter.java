/*
 * Converts AttachDeviceParameter to and from a JSON object with the string fields deviceId and
 * email. When reading, deviceId is optional: if it is missing or null, the constructor receives
 * null. A missing or null email throws instead. Unknown names are skipped, and a top-level JSON
 * null maps to a null object in both directions.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KotshiAttachDeviceParameterJsonAdapter extends
        NamedJsonAdapter<AttachDeviceParameter> {
    /**
     * Positions here are the case numbers below: 0 fills s0 (deviceId) and 1 fills s1 (email).
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("deviceId", "email");

    public KotshiAttachDeviceParameterJsonAdapter() {
        super("KotshiJsonAdapter(AttachDeviceParameter)");
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, AttachDeviceParameter object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("deviceId");
            jsonWriter.value(object.getDeviceId());
            jsonWriter.name("email");
            jsonWriter.value(object.getEmail());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public AttachDeviceParameter fromJson(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.lang.String s0 = null;
        java.lang.String s1 = null;
        while (jsonReader.hasNext()) {
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    // The null token is consumed but not stored, so the field stays null as if it
                    // were absent.
                    if (jsonReader.peek() == JsonReader.Token.NULL) {
                        jsonReader.nextNull();
                    } else {
                        s0 = jsonReader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (jsonReader.peek() == JsonReader.Token.NULL) {
                        jsonReader.nextNull();
                    } else {
                        s1 = jsonReader.nextString();
                    }
                    break;
                }
                case -1: {
                    // Unknown name, skip it.
                    jsonReader.nextName();
                    // Drops an unrecognised field and its value, once nextName has consumed the
                    // name that selectName left in place.
                    jsonReader.skipValue();
                    break;
                }
            }
        }
        jsonReader.endObject();
        StringBuilder localBuilder = null;
        // Only email is checked. With {"email":"x"} the object is built with a null deviceId,
        // while {"deviceId":"x"} throws an exception naming email.
        if (s1 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "email");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new AttachDeviceParameter(s0, s1);
    }
}
