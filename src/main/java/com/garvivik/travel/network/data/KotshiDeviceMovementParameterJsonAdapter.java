/*
 * Converts DeviceMovementParameter to and from a JSON object with a deviceToken string and a
 * pathPoints array. The list of AbsolutePathPoint is handled by a nested adapter obtained from
 * Moshi at construction. The element format therefore depends on the adapter Moshi has for
 * AbsolutePathPoint. Both fields are required on reading, unknown names are skipped, and a
 * top-level null maps to a null object.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;

public final class KotshiDeviceMovementParameterJsonAdapter extends
        NamedJsonAdapter<DeviceMovementParameter> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("deviceToken",
            "pathPoints");

    /**
     * Resolved once in the constructor and reused by both toJson and fromJson for the pathPoints
     * value.
     */
    private final JsonAdapter<java.util.List<AbsolutePathPoint>> adapter0;

    @java.lang.SuppressWarnings("rawtypes")
    public KotshiDeviceMovementParameterJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(DeviceMovementParameter)");
        // The parameterized List type lets Moshi choose its collection adapter with
        // AbsolutePathPoint elements.
        this.adapter0 = moshi.adapter(Types.newParameterizedType(java.util.List.class,
                AbsolutePathPoint.class));
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, DeviceMovementParameter object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("deviceToken");
            jsonWriter.value(object.getDeviceToken());
            jsonWriter.name("pathPoints");
            adapter0.toJson(jsonWriter, object.getPathPoints());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public DeviceMovementParameter fromJson(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.lang.String s0 = null;
        java.util.List<AbsolutePathPoint> localList = null;
        while (jsonReader.hasNext()) {
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    if (jsonReader.peek() == JsonReader.Token.NULL) {
                        jsonReader.nextNull();
                    } else {
                        s0 = jsonReader.nextString();
                    }
                    break;
                }
                case 1: {
                    // Unlike the string case, a JSON null here goes to the list adapter, which
                    // decides what to return. A null result leaves localList null and fails the
                    // check below.
                    localList = adapter0.fromJson(jsonReader);
                    break;
                }
                case -1: {
                    // Unknown name, skip it.
                    jsonReader.nextName();
                    jsonReader.skipValue();
                    break;
                }
            }
        }
        jsonReader.endObject();
        // Both names go into one builder, so a body missing both deviceToken and pathPoints
        // produces a single exception listing both.
        StringBuilder localBuilder = null;
        if (s0 == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "deviceToken");
        }
        if (localList == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "pathPoints");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new DeviceMovementParameter(s0, localList);
    }
}
