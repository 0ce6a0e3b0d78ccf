/*
 * Converts a departures response between JSON and its object form. fromJson reads an object whose
 * one known key is "departures" into a list of RemoteDeparture, using a list adapter taken from
 * the Moshi instance when the adapter is built. toJson writes that list back under the same key.
 * Other keys are skipped, and a result without a list is rejected with a NullPointerException that
 * names the key.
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
 * Json adapter for {@link GetDeparturesResponse}
 */
 public final class KotshiGetDeparturesResponseJsonAdapter extends NamedJsonAdapter<GetDeparturesResponse> {

  private final JsonAdapter<List<RemoteDeparture>> departuresAdapter;

  /**
   * Pre-encoded key set: selectName returns 0 for "departures" and -1 for any other key, without
   * building a string for it.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "departures"
  );

  public KotshiGetDeparturesResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(GetDeparturesResponse)");
    // Resolved once here and reused on every call, so each departure element is handled by
    // whatever adapter this Moshi instance has for RemoteDeparture.
    this.departuresAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteDeparture.class));
  }

  @Override
  public void toJson(JsonWriter writer, GetDeparturesResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("departures");
    departuresAdapter.toJson(writer, value.getDepartures());
    writer.endObject();
  }

  @Override
  public GetDeparturesResponse fromJson(JsonReader reader) throws IOException {
    // A top-level JSON null is consumed and returned as null instead of being read as an object.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    List<RemoteDeparture> departures = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        departures = departuresAdapter.fromJson(reader);
        break;
      default:
        // selectName leaves an unmatched name unread, so it has to be consumed before its value is
        // skipped; {"departures":[],"page":2} drops page and its value.
        reader.nextName();
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // Catches both an absent key and a null coming back from the list adapter.
    if (departures == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "departures");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetDeparturesResponse(departures);
  }
}
