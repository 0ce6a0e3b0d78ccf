/*
 * Converts AttachDeviceResponse to and from a JSON object holding one required string, deviceId.
 * fromJson scans every name in the object and keeps the last non-null deviceId string. It skips
 * other names and throws if no deviceId string was found. A top-level JSON null reads back as
 * null, and toJson writes null for a null object.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KotshiAttachDeviceResponseJsonAdapter extends
        NamedJsonAdapter<AttachDeviceResponse> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("deviceId");

    public KotshiAttachDeviceResponseJsonAdapter() {
        super("KotshiJsonAdapter(AttachDeviceResponse)");
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, AttachDeviceResponse object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("deviceId");
            jsonWriter.value(object.getDeviceId());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public AttachDeviceResponse fromJson(JsonReader jsonReader) throws IOException {
        // Returning here consumes the null token, which leaves the reader just past the value, as
        // after reading an object.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.lang.String s0 = null;
        while (jsonReader.hasNext()) {
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    // A null deviceId is consumed and ignored, so it fails the check below just as
                    // a missing one does.
                    if (jsonReader.peek() == JsonReader.Token.NULL) {
                        jsonReader.nextNull();
                    } else {
                        s0 = jsonReader.nextString();
                    }
                    break;
                }
                case -1: {
                    // Unknown name, skip it.
                    jsonReader.nextName();
                    // skipValue discards any nested content, so a response may carry extra fields
                    // without failing.
                    jsonReader.skipValue();
                    break;
                }
            }
        }
        jsonReader.endObject();
        StringBuilder localBuilder = null;
        if (s0 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "deviceId");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new AttachDeviceResponse(s0);
    }
}
