/*
 * Converts a vehicles response between JSON and its object form. fromJson reads an object whose
 * only known key is "vehicles" into a list of RemoteVehicle, using a list adapter that Moshi
 * supplies in the constructor. toJson writes that list under the same key. Other keys are skipped.
 * A result without a list is rejected with a NullPointerException that names "vehicles".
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
 * Json adapter for {@link GetVehiclesResponse}
 */
 public final class KotshiGetVehiclesResponseJsonAdapter extends NamedJsonAdapter<GetVehiclesResponse> {

  private final JsonAdapter<List<RemoteVehicle>> vehiclesAdapter;

  /**
   * Pre-encoded name for selectName: 0 is returned for "vehicles" and -1 for everything else.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "vehicles"
  );

  public KotshiGetVehiclesResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(GetVehiclesResponse)");
    // Fetched once and shared by all calls, so each vehicle element goes through the adapter this
    // Moshi has for RemoteVehicle.
    this.vehiclesAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteVehicle.class));
  }

  @Override
  public void toJson(JsonWriter writer, GetVehiclesResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("vehicles");
    vehiclesAdapter.toJson(writer, value.getVehicles());
    writer.endObject();
  }

  @Override
  public GetVehiclesResponse fromJson(JsonReader reader) throws IOException {
    // A top-level null is passed through as a null result.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    List<RemoteVehicle> vehicles = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // Whatever the list adapter returns is stored as is, and a later duplicate key replaces
        // it.
        vehicles = vehiclesAdapter.fromJson(reader);
        break;
      default:
        reader.nextName();
        // The unknown name is read off before its value is skipped; {"vehicles":[],"ts":1} ignores
        // ts.
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // Both {} and a null list reach this branch, which is the only required-value check.
    if (vehicles == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "vehicles");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetVehiclesResponse(vehicles);
  }
}
