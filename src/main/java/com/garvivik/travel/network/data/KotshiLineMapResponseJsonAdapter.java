/*
 * Converts a line map response between JSON and its object form; its one string field is read
 * under the key "image". Strings are read and written directly, so no Moshi instance is needed. An
 * explicit null is tolerated while reading, but the object is only built if a non-null string was
 * found. Otherwise a NullPointerException naming "image" is thrown.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Json adapter for {@link LineMapResponse}
 */
 public final class KotshiLineMapResponseJsonAdapter extends NamedJsonAdapter<LineMapResponse> {

  /**
   * selectName matches "image" as index 0 and returns -1 for other names.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "image"
  );

  public KotshiLineMapResponseJsonAdapter() {
    super("KotshiJsonAdapter(LineMapResponse)");
  }

  @Override
  public void toJson(JsonWriter writer, LineMapResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("image");
    writer.value(value.getImage());
    writer.endObject();
  }

  @Override
  public LineMapResponse fromJson(JsonReader reader) throws IOException {
    // A JSON null for the whole value returns null.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    String image = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // A null value is consumed without touching the variable, so {"image":"a","image":null}
        // keeps "a".
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          image = reader.nextString();
        }
        break;
      default:
        reader.nextName();
        // Unknown names are read and their values skipped, so extra fields never reach the
        // constructor.
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // Reached by an absent key or by a key that only ever held null.
    if (image == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "image");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new LineMapResponse(image);
  }
}
