/*
 * Converts a directions result between JSON and its object form: departure and arrival times as
 * Instant values plus a list of RemoteDirectionsStep. Both types are delegated to adapters that
 * the Moshi instance must already provide when the adapter is built. One Instant adapter serves
 * both time fields. Only the two times are required; the step list may be absent or null and is
 * passed to the constructor as it is. toJson writes all three keys in a fixed order.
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

import org.threeten.bp.Instant;

/**
 * Json adapter for {@link RemoteDirections}
 */
 public final class KotshiRemoteDirectionsJsonAdapter extends NamedJsonAdapter<RemoteDirections> {

  private final JsonAdapter<List<RemoteDirectionsStep>> stepsAdapter;
  /**
   * Shared by departureAtUtc and arrivalAtUtc, so both times use the same JSON format.
   */
  private final JsonAdapter<Instant> instantAdapter;

  /**
   * Indices 0, 1 and 2 map to departure time, arrival time and steps in the switch below; all
   * other names give -1.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "departureAtUtc",
    "arrivalAtUtc",
    "steps"
  );

  public KotshiRemoteDirectionsJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(RemoteDirections)");
    // Moshi throws here if it has no adapter for Instant, so a misconfigured Moshi fails when this
    // adapter is built rather than on first use.
    this.instantAdapter = moshi.adapter(Instant.class);
    this.stepsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteDirectionsStep.class));
  }

  @Override
  public void toJson(JsonWriter writer, RemoteDirections value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("departureAtUtc");
    instantAdapter.toJson(writer, value.getDepartureAtUtc());
    writer.name("arrivalAtUtc");
    instantAdapter.toJson(writer, value.getArrivalAtUtc());
    writer.name("steps");
    stepsAdapter.toJson(writer, value.getSteps());
    writer.endObject();
  }

  @Override
  public RemoteDirections fromJson(JsonReader reader) throws IOException {
    // A JSON null for the whole value returns null.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    Instant departureAtUtc = null;
    Instant arrivalAtUtc = null;
    List<RemoteDirectionsStep> steps = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // Whatever the Instant adapter yields is stored, so a null from it counts as missing in
        // the check below.
        departureAtUtc = instantAdapter.fromJson(reader);
        break;
      case 1:
        arrivalAtUtc = instantAdapter.fromJson(reader);
        break;
      case 2:
        // A repeated steps key replaces the earlier list; the last one read is kept.
        steps = stepsAdapter.fromJson(reader);
        break;
      default:
        reader.nextName();
        // Unknown keys are read and skipped together with their values.
        reader.skipValue();
      }
    }
    reader.endObject();
    // steps has no check, so {"departureAtUtc":…,"arrivalAtUtc":…} still builds an object with
    // null steps, while a missing time adds its name to the message.
    StringBuilder _missingProperties = null;
    if (departureAtUtc == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "departureAtUtc");
    }
    if (arrivalAtUtc == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "arrivalAtUtc");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new RemoteDirections(departureAtUtc, arrivalAtUtc, steps);
  }
}
