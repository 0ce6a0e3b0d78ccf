/*
 * Converts push-settings parameters between JSON and its object form: a device id string plus a
 * list of NotificationTypeModel. The list is handled by an adapter taken from Moshi in the
 * constructor, while the string is read and written directly. The key names are case-sensitive and
 * differ in style, lower-case "deviceId" against capitalised "NotificationTypes", and toJson
 * writes them back in that same spelling. Both values are required, and any that are missing are
 * reported together in one NullPointerException.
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
 * Json adapter for {@link PushSettingsParameter}
 */
 public final class KotshiPushSettingsParameterJsonAdapter extends NamedJsonAdapter<PushSettingsParameter> {

  private final JsonAdapter<List<NotificationTypeModel>> notificationTypesAdapter;

  /**
   * Index order matters: selectName returns 0 for "deviceId" and 1 for "NotificationTypes",
   * matching the case labels below. Any other spelling, such as "notificationTypes", returns -1.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "deviceId",
    "NotificationTypes"
  );

  public KotshiPushSettingsParameterJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(PushSettingsParameter)");
    // Resolved once, so each list element is handled by the NotificationTypeModel adapter
    // registered with this Moshi.
    this.notificationTypesAdapter = moshi.adapter(Types.newParameterizedType(List.class, NotificationTypeModel.class));
  }

  @Override
  public void toJson(JsonWriter writer, PushSettingsParameter value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("deviceId");
    writer.value(value.getDeviceId());
    writer.name("NotificationTypes");
    notificationTypesAdapter.toJson(writer, value.getNotificationTypes());
    writer.endObject();
  }

  @Override
  public PushSettingsParameter fromJson(JsonReader reader) throws IOException {
    // A top-level JSON null yields a null result.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    String deviceId = null;
    List<NotificationTypeModel> notificationTypes = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // An explicit null device id is consumed but leaves the variable unset, so an earlier
        // non-null value for the same key survives.
        if (reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          deviceId = reader.nextString();
        }
        break;
      case 1:
        notificationTypes = notificationTypesAdapter.fromJson(reader);
        break;
      default:
        reader.nextName();
        // Unmatched names, including differently cased versions of the two keys, are consumed and
        // their values skipped.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Both checks run before anything is thrown, so {} produces one exception that names deviceId
    // and then NotificationTypes.
    StringBuilder _missingProperties = null;
    if (deviceId == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "deviceId");
    }
    if (notificationTypes == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "NotificationTypes");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new PushSettingsParameter(deviceId, notificationTypes);
  }
}
