/*
 * Converts GetBusStopsResponse to and from a JSON object with one required field, stops, a list of
 * RemoteBusStop values. The list is read and written by a collection adapter that Moshi supplies
 * at construction. fromJson ignores any other name and throws a NullPointerException when no stops
 * list was obtained. A top-level JSON null reads and writes as null.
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

public final class KotshiGetBusStopsResponseJsonAdapter extends
        NamedJsonAdapter<GetBusStopsResponse> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("stops");

    /**
     * Created only once and shared by both directions, so the constructor needs a Moshi that can
     * adapt RemoteBusStop.
     */
    private final JsonAdapter<java.util.List<RemoteBusStop>> adapter0;

    @java.lang.SuppressWarnings("rawtypes")
    public KotshiGetBusStopsResponseJsonAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(GetBusStopsResponse)");
        this.adapter0 = moshi.adapter(Types.newParameterizedType(java.util.List.class,
                RemoteBusStop.class));
    }

    @java.lang.Override
    public void toJson(JsonWriter jsonWriter, GetBusStopsResponse object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.beginObject();
            jsonWriter.name("stops");
            adapter0.toJson(jsonWriter, object.getStops());
            jsonWriter.endObject();
        }
    }

    @java.lang.Override
    public GetBusStopsResponse fromJson(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        java.util.List<RemoteBusStop> localList = null;
        while (jsonReader.hasNext()) {
            int selectedIndex = jsonReader.selectName(OPTIONS);
            switch (selectedIndex) {
                case 0: {
                    // The nested adapter consumes the whole array, leaving the reader at the next
                    // name or at the end of the object.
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
        // For {"stops": []} the list is empty but not null, so construction goes ahead. For
        // {"other": 1} the name is skipped and this check throws.
        if (localList == null) {
            localBuilder = KotshiUtils.appendNullableError(localBuilder, "stops");
        }
        if (localBuilder != null) {
            throw new NullPointerException(localBuilder.toString());
        }
        return new GetBusStopsResponse(localList);
    }
}
