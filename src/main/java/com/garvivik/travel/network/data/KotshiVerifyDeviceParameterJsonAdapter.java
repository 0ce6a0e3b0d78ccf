/*
 * Converts VerifyDeviceParameter, a pair of deviceId and verificationCode strings, to and from a
 * flat JSON object. Writing always emits both names; reading accepts the keys in any order,
 * ignores others, and requires both to hold non-null strings.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KotshiVerifyDeviceParameterJsonAdapter extends NamedJsonAdapter<VerifyDeviceParameter> {
  /**
   * Needs no Moshi instance because both properties are plain strings handled by the reader and
   * writer directly.
   */
  public KotshiVerifyDeviceParameterJsonAdapter() {
    super("KotshiJsonAdapter(VerifyDeviceParameter)");
  }

  /**
   * Index 0 is deviceId and index 1 is verificationCode, matching the cases in fromJson.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
      "deviceId", 
      "verificationCode");

  @Override
  public void toJson(JsonWriter writer, VerifyDeviceParameter value) throws IOException {
    if(value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("deviceId");
    writer.value(value.getDeviceId());
    writer.name("verificationCode");
    writer.value(value.getVerificationCode());
    writer.endObject();
  }

  @Override
  public VerifyDeviceParameter fromJson(JsonReader reader) throws IOException {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String deviceId = null;
    String verificationCode = null;

    while(reader.hasNext()) {
      switch(reader.selectName(OPTIONS)) {
        case -1:
        reader.nextName();
        reader.skipValue();
        break;

        case 0:
        // An explicit null is consumed so the reader advances, but deviceId stays null and is
        // reported below.
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          deviceId = reader.nextString();
        }
        break;

        case 1:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          verificationCode = reader.nextString();
        }
        break;

        default:
      }
    }
    reader.endObject();

    // With both keys missing, the single NullPointerException names deviceId and then
    // verificationCode, in the order checked.
    StringBuilder errors = null;
    if(deviceId == null) {
      errors = KotshiUtils.appendNullableError(errors, "deviceId");
    }
    if(verificationCode == null) {
      errors = KotshiUtils.appendNullableError(errors, "verificationCode");
    }
    if(errors != null) {
      throw new NullPointerException(errors.toString());
    }

    return new VerifyDeviceParameter(deviceId, verificationCode);
  }
}
