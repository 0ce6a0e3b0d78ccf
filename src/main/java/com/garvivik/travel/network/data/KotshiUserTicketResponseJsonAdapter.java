/*
 * Converts UserTicketResponse, a wrapper around one tickets list, to and from JSON, handing the
 * list itself to a Moshi list adapter for RemoteTicket.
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

public final class KotshiUserTicketResponseJsonAdapter extends NamedJsonAdapter<UserTicketResponse> {
  /**
   * Obtained once in the constructor from the Moshi instance passed in, so the element adapter is
   * looked up only when this adapter is created.
   */
  private final JsonAdapter<List<RemoteTicket>> ticketsAdapter;

  public KotshiUserTicketResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(UserTicketResponse)");
    this.ticketsAdapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteTicket.class));
  }

  private static final JsonReader.Options OPTIONS = JsonReader.Options.of(
      "tickets");

  @Override
  public void toJson(JsonWriter writer, UserTicketResponse value) throws IOException {
    if(value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("tickets");
    ticketsAdapter.toJson(writer, value.getTickets());
    writer.endObject();
  }

  @Override
  public UserTicketResponse fromJson(JsonReader reader) throws IOException {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    List<RemoteTicket> tickets = null;

    while(reader.hasNext()) {
      switch(reader.selectName(OPTIONS)) {
        // Every key besides tickets is skipped with its value, so extra fields in the response do
        // not break parsing.
        case -1:
        reader.nextName();
        reader.skipValue();
        break;

        case 0:
        tickets = ticketsAdapter.fromJson(reader);
        break;

        default:
      }
    }
    reader.endObject();

    StringBuilder errors = null;
    // A response without a tickets key, or with tickets set to null, is rejected; {"tickets":[]}
    // yields an empty list and passes.
    if(tickets == null) {
      errors = KotshiUtils.appendNullableError(errors, "tickets");
    }
    if(errors != null) {
      throw new NullPointerException(errors.toString());
    }

    return new UserTicketResponse(tickets);
  }
}
