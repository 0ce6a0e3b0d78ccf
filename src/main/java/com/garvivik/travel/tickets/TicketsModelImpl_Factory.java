/*
 * Builds TicketsModelImpl from a TicketRepository. get() resolves the repository from its provider
 * at call time and passes it to newInstance, so every get() makes a new model unless a caller
 * caches it, as DaggerTicketsComponent does with DoubleCheck.
 */
package com.garvivik.travel.tickets;

import com.garvivik.travel.repositories.TicketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsModelImpl_Factory implements Factory<TicketsModelImpl> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  public TicketsModelImpl_Factory(Provider<TicketRepository> ticketRepositoryProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  @Override
  public TicketsModelImpl get() {
    return newInstance(ticketRepositoryProvider.get());
  }

  public static TicketsModelImpl_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider) {
    return new TicketsModelImpl_Factory(ticketRepositoryProvider);
  }

  public static TicketsModelImpl newInstance(TicketRepository ticketRepository) {
    return new TicketsModelImpl(ticketRepository);
  }
}
