/*
 * Converts AppRetirementBody to and from a JSON object with the string fields title, message and
 * status. toJson writes the three names in a fixed order. fromJson accepts the names in any order
 * by matching them against OPTIONS, ignores unknown names and then requires all three values. A
 * top-level JSON null maps to a null object in both directions.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KotshiAppRetirementBodyJsonAdapter extends
        NamedJsonAdapter<AppRetirementBody> {
    /**
     * Each name's position here is its case number in fromJson; reordering the names would send
     * fields into the wrong variables.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("title", "message",
            "status");

    public KotshiAppRetirementBodyJsonAdapter() {
        super("KotshiJsonAdapter(AppRetirementBody)");
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, AppRetirementBody object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("title");
            jsonWriter.value(object.getTitle());
            jsonWriter.name("message");
            jsonWriter.value(object.getMessage());
            jsonWriter.name("status");
            jsonWriter.value(object.getStatus());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public AppRetirementBody fromJson(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.lang.String s0 = null;
        java.lang.String s1 = null;
        java.lang.String s2 = null;
        while (jsonReader.hasNext()) {
            // For a name not in OPTIONS, selectName returns -1 and does not consume the name, and
            // the -1 case relies on that.
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    // An explicit JSON null is consumed but not stored, so it is treated the same
                    // as a missing title.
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
                case 2: {
                    if (jsonReader.peek() == JsonReader.Token.NULL) {
                        jsonReader.nextNull();
                    } else {
                        s2 = jsonReader.nextString();
                    }
                    break;
                }
                case -1: {
                    // Unknown name, skip it.
                    jsonReader.nextName();
                    // After nextName has consumed the unmatched name, skipValue discards its whole
                    // value, including any nested objects or arrays.
                    jsonReader.skipValue();
                    break;
                }
            }
        }
        jsonReader.endObject();
        // Each missing field is appended to one builder, which stays null when all three are
        // present. A single exception then names every missing field; for example, a body without
        // title and status reports both.
        StringBuilder localBuilder = null;
        if (s0 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "title");
        }
        if (s1 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "message");
        }
        if (s2 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "status");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new AppRetirementBody(s0, s1, s2);
    }
}
