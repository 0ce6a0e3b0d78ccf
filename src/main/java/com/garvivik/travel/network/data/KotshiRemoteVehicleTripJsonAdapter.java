/*
 * Converts RemoteVehicleTrip objects to and from JSON objects with two list properties, stops and
 * path. Each list is handled entirely by a list adapter obtained from Moshi for its element type,
 * so this class only routes keys to the right adapter and checks that both lists came back
 * non-null.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.garvivik.travel.common.GeoLocation;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

public final class KotshiRemoteVehicleTripJsonAdapter extends NamedJsonAdapter<RemoteVehicleTrip> {
  private final JsonAdapter<List<RemoteVehicleTripStop>> stopsAdapter;
  private final JsonAdapter<List<GeoLocation>> pathAdapter;

  public KotshiRemoteVehicleTripJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(RemoteVehicleTrip)");
    // Types.newParameterizedType builds the List<RemoteVehicleTripStop> type so Moshi picks an
    // adapter for that element type instead of a raw list.
    this.stopsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteVehicleTripStop.class));
    this.pathAdapter = moshi.adapter(Types.newParameterizedType(List.class, GeoLocation.class));
  }

  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
      "stops", 
      "path");

  @Override
  public void toJson(JsonWriter writer, RemoteVehicleTrip value) throws IOException {
    if(value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("stops");
    stopsAdapter.toJson(writer, value.getStops());
    writer.name("path");
    pathAdapter.toJson(writer, value.getPath());
    writer.endObject();
  }

  @Override
  public RemoteVehicleTrip fromJson(JsonReader reader) throws IOException {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    List<RemoteVehicleTripStop> stops = null;
    List<GeoLocation> path = null;

    while(reader.hasNext()) {
      switch(reader.selectName(OPTIONS)) {
        case -1:
        reader.nextName();
        reader.skipValue();
        break;

        case 0:
        // The list adapter consumes the whole array value, leaving the reader on the next key.
        stops = stopsAdapter.fromJson(reader);
        break;

        case 1:
        path = pathAdapter.fromJson(reader);
        break;

        default:
      }
    }
    reader.endObject();

    StringBuilder errors = null;
    // An empty list passes this check; only an absent key or a null from the adapter is rejected,
    // and both lists are reported together when both are missing.
    if(stops == null) {
      errors = KotshiUtils.appendNullableError(errors, "stops");
    }
    if(path == null) {
      errors = KotshiUtils.appendNullableError(errors, "path");
    }
    if(errors != null) {
      throw new NullPointerException(errors.toString());
    }

    return new RemoteVehicleTrip(stops, path);
  }
}
