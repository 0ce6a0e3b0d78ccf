/*
 * Converts GetBuildingsResponse to and from a JSON object whose single field, buildings, is a list
 * of RemoteBuilding handled by a nested adapter from Moshi. fromJson reads the object, keeps the
 * buildings list and skips any other name. It throws when the list is absent. A top-level JSON
 * null maps to null in both directions.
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

public final class KotshiGetBuildingsResponseJsonAdapter extends
        NamedJsonAdapter<GetBuildingsResponse> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("buildings");

    /**
     * Built once from the Moshi instance passed in; each RemoteBuilding is read and written by
     * whatever adapter Moshi supplies for that type.
     */
    private final JsonAdapter<java.util.List<RemoteBuilding>> adapter0;

    @java.lang.SuppressWarnings("rawtypes")
    public KotshiGetBuildingsResponseJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(GetBuildingsResponse)");
        this.adapter0 = moshi.adapter(Types.newParameterizedType(java.util.List.class,
                RemoteBuilding.class));
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, GetBuildingsResponse object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("buildings");
            adapter0.toJson(jsonWriter, object.getBuildings());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public GetBuildingsResponse fromJson(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.util.List<RemoteBuilding> localList = null;
        while (jsonReader.hasNext()) {
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    // If the buildings name appears twice, the later list replaces the earlier
                    // one.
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
        StringBuilder localBuilder = null;
        // An empty array yields an empty list and passes. Only an absent field, or a null result
        // from the list adapter, reaches this error.
        if (localList == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "buildings");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new GetBuildingsResponse(localList);
    }
}
