/*
 * Converts RemoteRoute objects to and from JSON objects holding three string properties and an
 * integer vehicleType, with no nested adapters. Reading walks the object once, ignores unknown
 * keys, and then rejects the input if any of the four properties was absent or null, listing them
 * all in one NullPointerException.
 */
package com.garvivik.travel.network.data;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KotshiRemoteRouteJsonAdapter extends NamedJsonAdapter<RemoteRoute> {
  public KotshiRemoteRouteJsonAdapter() {
    super("KotshiJsonAdapter(RemoteRoute)");
  }

  /**
   * Position in this list is the case number used in fromJson, from routeId at 0 to color at 3.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
      "routeId", 
      "shortName", 
      "vehicleType", 
      "color");

  @Override
  public void toJson(JsonWriter writer, RemoteRoute value) throws IOException {
    if(value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("routeId");
    writer.value(value.getRouteId());
    writer.name("shortName");
    writer.value(value.getShortName());
    writer.name("vehicleType");
    writer.value(value.getVehicleType());
    writer.name("color");
    writer.value(value.getColor());
    writer.endObject();
  }

  @Override
  public RemoteRoute fromJson(JsonReader reader) throws IOException {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String routeId = null;
    String shortName = null;
    // A primitive int cannot record absence, and 0 is a legal value, so the separate flag tells
    // "vehicleType":0 (flag true) apart from a missing key (flag false, reported below).
    int vehicleType = 0;
    boolean vehicleType$is_set = false;
    String color = null;

    while(reader.hasNext()) {
      switch(reader.selectName(OPTIONS)) {
        // Keys outside OPTIONS are skipped together with their value.
        case -1:
        reader.nextName();
        reader.skipValue();
        break;

        case 0:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          routeId = reader.nextString();
        }
        break;

        case 1:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          shortName = reader.nextString();
        }
        break;

        case 2:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          // nextInt throws on a fractional or out-of-range number such as 2.5 instead of
          // truncating it.
          vehicleType = reader.nextInt();
          vehicleType$is_set = true;
        }
        break;

        case 3:
        if(reader.peek() == JsonReader.Token.NULL) {
          reader.nextNull();
        } else {
          color = reader.nextString();
        }
        break;

        default:
      }
    }
    reader.endObject();

    StringBuilder errors = null;
    if(routeId == null) {
      errors = KotshiUtils.appendNullableError(errors, "routeId");
    }
    if(shortName == null) {
      errors = KotshiUtils.appendNullableError(errors, "shortName");
    }
    // Checks the flag rather than the value, so a route with vehicleType 0 is still accepted.
    if(!vehicleType$is_set) {
      errors = KotshiUtils.appendNullableError(errors, "vehicleType");
    }
    if(color == null) {
      errors = KotshiUtils.appendNullableError(errors, "color");
    }
    if(errors != null) {
      throw new NullPointerException(errors.toString());
    }

    return new RemoteRoute(routeId, shortName, vehicleType, color);
  }
}
