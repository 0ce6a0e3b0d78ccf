/*
 * Converts RemoteNotification objects to and from five-property JSON objects, writing every
 * property and requiring every one on input. Strings go straight through the reader and writer,
 * while both timestamps go through one Instant adapter taken from Moshi. Reading gathers values
 * into locals, skips unknown keys, and builds the object only after the whole JSON object is
 * consumed and all nullness checks pass.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import org.threeten.bp.Instant;

public final class KotshiRemoteNotificationJsonAdapter extends NamedJsonAdapter<RemoteNotification> {
  /**
   * Shared by both timestamp properties, for reading and for writing.
   */
  private final JsonAdapter<Instant> instantAdapter;

  public KotshiRemoteNotificationJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(RemoteNotification)");
    this.instantAdapter = moshi.adapter(Instant.class);
  }

  /**
   * List order fixes the indices selectName returns, notificationId at 0 through sentAtUtc at 4,
   * so it must stay in step with the cases in fromJson.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
      "notificationId", 
      "title", 
      "message", 
      "validToUtc", 
      "sentAtUtc");

  @Override
  public void toJson(JsonWriter writer, RemoteNotification value) throws IOException {
    if(value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("notificationId");
    writer.value(value.getNotificationId());
    writer.name("title");
    writer.value(value.getTitle());
    writer.name("message");
    writer.value(value.getMessage());
    writer.name("validToUtc");
    instantAdapter.toJson(writer, value.getValidToUtc());
    writer.name("sentAtUtc");
    instantAdapter.toJson(writer, value.getSentAtUtc());
    writer.endObject();
  }

  @Override
  public RemoteNotification fromJson(JsonReader reader) throws IOException {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String notificationId = null;
    String title = null;
    String message = null;
    Instant validToUtc = null;
    Instant sentAtUtc = null;

    while(reader.hasNext()) {
      switch(reader.selectName(OPTIONS)) {
        // Unknown keys give -1; the name and its whole value, even a nested one, are consumed so
        // the loop stays on the next key.
        case -1:
        reader.nextName();
        reader.skipValue();
        break;

        case 0:
        // An explicit JSON null is consumed but leaves the local null, so it fails the check below
        // just like an absent key.
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          notificationId = reader.nextString();
        }
        break;

        case 1:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          title = reader.nextString();
        }
        break;

        case 2:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          message = reader.nextString();
        }
        break;

        case 3:
        // Null handling is left to the Instant adapter; a null result is caught by the check
        // below.
        validToUtc = instantAdapter.fromJson(reader);
        break;

        case 4:
        sentAtUtc = instantAdapter.fromJson(reader);
        break;

        default:
      }
    }
    reader.endObject();

    // All missing properties are gathered before throwing, so input lacking title and message
    // raises one exception naming both.
    StringBuilder errors = null;
    if(notificationId == null) {
      errors = KotshiUtils.appendNullableError(errors, "notificationId");
    }
    if(title == null) {
      errors = KotshiUtils.appendNullableError(errors, "title");
    }
    if(message == null) {
      errors = KotshiUtils.appendNullableError(errors, "message");
    }
    if(validToUtc == null) {
      errors = KotshiUtils.appendNullableError(errors, "validToUtc");
    }
    if(sentAtUtc == null) {
      errors = KotshiUtils.appendNullableError(errors, "sentAtUtc");
    }
    if(errors != null) {
      throw new NullPointerException(errors.toString());
    }

    return new RemoteNotification(notificationId, title, message, validToUtc, sentAtUtc);
  }
}
