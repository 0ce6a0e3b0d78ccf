/*
 * Converts a restaurants response between JSON and its object form. fromJson reads an object with
 * a "restaurants" key into a list of RemoteRestaurant, using a list adapter taken from the Moshi
 * instance at construction. toJson writes that list under the same key. Keys other than
 * "restaurants" are skipped. A decoded object with no list causes a NullPointerException naming
 * "restaurants" instead of a constructed response.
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
 * Json adapter for {@link GetRestaurantsResponse}
 */
 public final class KotshiGetRestaurantsResponseJsonAdapter extends NamedJsonAdapter<GetRestaurantsResponse> {

  private final JsonAdapter<List<RemoteRestaurant>> restaurantsAdapter;

  /**
   * Single-entry key table: selectName yields 0 for "restaurants" and -1 for every other name.
   */
  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
    "restaurants"
  );

  public KotshiGetRestaurantsResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(GetRestaurantsResponse)");
    // Obtained from Moshi once, so element decoding follows the adapter registered for
    // RemoteRestaurant at construction time.
    this.restaurantsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteRestaurant.class));
  }

  @Override
  public void toJson(JsonWriter writer, GetRestaurantsResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("restaurants");
    restaurantsAdapter.toJson(writer, value.getRestaurants());
    writer.endObject();
  }

  @Override
  public GetRestaurantsResponse fromJson(JsonReader reader) throws IOException {
    // If the whole value is JSON null it is read and null is returned.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    List<RemoteRestaurant> restaurants = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
      case 0:
        // A repeated "restaurants" key overwrites the earlier list, so the last occurrence wins.
        restaurants = restaurantsAdapter.fromJson(reader);
        break;
      default:
        reader.nextName();
        // Unmatched names remain unread after selectName, which is why nextName comes before
        // skipValue here.
        reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder _missingProperties = null;
    // The only required value; a body of {} reaches this branch, and its message is the single
    // name "restaurants".
    if (restaurants == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "restaurants");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }
		return new GetRestaurantsResponse(restaurants);
  }
}
