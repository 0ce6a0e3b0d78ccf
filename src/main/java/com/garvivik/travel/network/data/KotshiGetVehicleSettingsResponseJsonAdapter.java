/*
 * Converts a vehicle settings response between JSON and its object form; its single field,
 * epochKeyDepth, is an int. No Moshi is needed, because the number is read and written directly on
 * the reader and writer. A boolean flag tracks whether a real number was seen, since the primitive
 * cannot signal absence. Missing or null input therefore ends in a NullPointerException naming the
 * key.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Json adapter for {@link GetVehicleSettingsResponse}
 */
 public final class KotshiGetVehicleSettingsResponseJsonAdapter extends NamedJsonAdapter<GetVehicleSettingsResponse> {

  /**
   * selectName returns 0 for "epochKeyDepth" and -1 for any other name.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "epochKeyDepth"
  );

  public KotshiGetVehicleSettingsResponseJsonAdapter() {
    super("KotshiJsonAdapter(GetVehicleSettingsResponse)");
  }

  @Override
  public void toJson(JsonWriter writer, GetVehicleSettingsResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("epochKeyDepth");
    // The int is widened to long and written through the writer's long overload.
    writer.value((long) value.getEpochKeyDepth());
    writer.endObject();
  }

  @Override
  public GetVehicleSettingsResponse fromJson(JsonReader reader) throws IOException {
    // A JSON null for the whole object returns null without reading further.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    // A primitive cannot be null, so the flag records whether a number was actually read; a
    // starting value of 0 alone could not tell {"epochKeyDepth":0} from {}.
    int epochKeyDepth = (int) 0;
    boolean epochKeyDepth_isSet = false;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // An explicit null is consumed but leaves the flag false, so {"epochKeyDepth":null} fails
        // exactly like an absent key.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          // nextInt rejects values that do not fit an int, such as 1.5 or 3000000000, with an
          // exception instead of truncating.
          epochKeyDepth = reader.nextInt();
          epochKeyDepth_isSet = true;
        }
        break;
      default:
        reader.nextName();
        // The name has to be consumed before skipValue, because selectName does not consume an
        // unmatched name.
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    if (!epochKeyDepth_isSet) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "epochKeyDepth");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetVehicleSettingsResponse(epochKeyDepth);
  }
}
