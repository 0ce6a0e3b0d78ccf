/*
 * Converts an e-bike stations response between JSON and its object form. fromJson reads an object
 * whose only known key is "stations" into a list of RemoteEBikeStation, using a list adapter
 * obtained from Moshi in the constructor. toJson writes that list under the same key. Unknown keys
 * are skipped. Reading ends in a NullPointerException naming "stations" when no list was obtained.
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
import java.util.List;

/**
 * Json adapter for {@link GetEBikeStationsResponse}
 */
 public final class KotshiGetEBikeStationsResponseJsonAdapter extends NamedJsonAdapter<GetEBikeStationsResponse> {

  private final JsonAdapter<List<RemoteEBikeStation>> stationsAdapter;

  /**
   * Key table matched by selectName: index 0 means "stations", and -1 means an unknown key.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "stations"
  );

  public KotshiGetEBikeStationsResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(GetEBikeStationsResponse)");
    // Looked up once per adapter instance, so the station element type needs an adapter registered
    // with this Moshi before construction.
    this.stationsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteEBikeStation.class));
  }

  @Override
  public void toJson(JsonWriter writer, GetEBikeStationsResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("stations");
    stationsAdapter.toJson(writer, value.getStations());
    writer.endObject();
  }

  @Override
  public GetEBikeStationsResponse fromJson(JsonReader reader) throws IOException {
    // A JSON null in place of the object yields null rather than a failure.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    List<RemoteEBikeStation> stations = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        stations = stationsAdapter.fromJson(reader);
        break;
      default:
        // An unknown name is still pending after selectName, so it is read first and then its
        // value is skipped, whether that value is a scalar, array or object.
        reader.nextName();
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // A missing "stations" key leaves the variable at its initial null, so {} fails here just like
    // {"stations":null} would if the list adapter returns null.
    if (stations == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "stations");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetEBikeStationsResponse(stations);
  }
}
