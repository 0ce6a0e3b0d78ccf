/*
 * Converts a public transport stops response between JSON and its object form. fromJson reads a
 * JSON object whose only recognised key is "stops" into a list of RemotePublicTransportStop, with
 * the list adapter fetched from Moshi when the adapter is created. toJson writes the list back
 * under "stops". Every other key is skipped. If no list is obtained, decoding ends in a
 * NullPointerException that names the key.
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
 * Json adapter for {@link GetPublicTransportStopsResponse}
 */
 public final class KotshiGetPublicTransportStopsResponseJsonAdapter extends NamedJsonAdapter<GetPublicTransportStopsResponse> {

  private final JsonAdapter<List<RemotePublicTransportStop>> stopsAdapter;

  /**
   * Options let selectName compare the incoming name against "stops" directly: a match returns 0,
   * and anything else returns -1.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "stops"
  );

  public KotshiGetPublicTransportStopsResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(GetPublicTransportStopsResponse)");
    // Built once in the constructor; every stop element is delegated to the adapter Moshi holds
    // for RemotePublicTransportStop.
    this.stopsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemotePublicTransportStop.class));
  }

  @Override
  public void toJson(JsonWriter writer, GetPublicTransportStopsResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("stops");
    stopsAdapter.toJson(writer, value.getStops());
    writer.endObject();
  }

  @Override
  public GetPublicTransportStopsResponse fromJson(JsonReader reader) throws IOException {
    // A JSON null here is consumed and mapped to a null result, so callers get null, not an
    // exception.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    List<RemotePublicTransportStop> stops = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        stops = stopsAdapter.fromJson(reader);
        break;
      default:
        reader.nextName();
        // Reading the unmatched name before skipValue keeps the reader in step;
        // {"stops":[],"count":0} ignores count and its number.
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // Applies whether the key never appeared or the list adapter produced null for it; when the
    // key repeats, only the last value read is checked.
    if (stops == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "stops");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetPublicTransportStopsResponse(stops);
  }
}
