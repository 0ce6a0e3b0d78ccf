/*
 * Converts push-token parameters between JSON and its object form; the three fields are all
 * strings and are read and written directly without Moshi. The JSON keys mix casing, lower-case
 * "platform" with "PushToken" and "DeviceId", and matching is exact. Each field treats an explicit
 * null like an absent key. Every missing field is collected before one NullPointerException lists
 * them all.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Json adapter for {@link PushTokenParameter}
 */
 public final class KotshiPushTokenParameterJsonAdapter extends NamedJsonAdapter<PushTokenParameter> {

  /**
   * Index order drives the switch: 0 is "platform", 1 is "PushToken" and 2 is "DeviceId". A name
   * such as "deviceId" returns -1 and is skipped.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "platform",
    "PushToken",
    "DeviceId"
  );

  public KotshiPushTokenParameterJsonAdapter() {
    super("KotshiJsonAdapter(PushTokenParameter)");
  }

  @Override
  public void toJson(JsonWriter writer, PushTokenParameter value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("platform");
    // Keys are written in the same order and casing that fromJson expects, so output from toJson
    // reads back in.
    writer.value(value.getPlatform());
    writer.name("PushToken");
    writer.value(value.getPushToken());
    writer.name("DeviceId");
    writer.value(value.getDeviceId());
    writer.endObject();
  }

  @Override
  public PushTokenParameter fromJson(JsonReader reader) throws IOException {
    // Returns null for a JSON null instead of requiring an object.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    String platform = null;
    String pushToken = null;
    String deviceId = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // The same pattern repeats for all three keys: a null is consumed without assignment, so a
        // later null never clears an earlier string.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          platform = reader.nextString();
        }
        break;
      case 1:
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          pushToken = reader.nextString();
        }
        break;
      case 2:
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          deviceId = reader.nextString();
        }
        break;
      default:
        reader.nextName();
        // The name is consumed first because selectName leaves unmatched names unread.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Checks run in key order and each adds its name; with only platform present the message names
    // PushToken and then DeviceId.
    StringBuilder _missingProperties = null;
    if (platform == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "platform");
    }
    if (pushToken == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "PushToken");
    }
    if (deviceId == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "DeviceId");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new PushTokenParameter(platform, pushToken, deviceId);
  }
}
