/*
 * Stores a presenter in a WorkPickerFragment's presenter field. injectMembers takes the presenter
 * from the held provider, while the static injectPresenter lets a component hand over a presenter
 * it has already obtained.
 */
package com.garvivik.travel.search.locationpicker.workpicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkPickerFragment_MembersInjector implements MembersInjector<WorkPickerFragment> {
  private final Provider<WorkPickerPresenter> presenterProvider;

  public WorkPickerFragment_MembersInjector(Provider<WorkPickerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WorkPickerFragment> create(
      Provider<WorkPickerPresenter> presenterProvider) {
    return new WorkPickerFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WorkPickerFragment instance) {
    // The provider is asked again on each call, so whether two fragments share a presenter depends
    // entirely on the provider passed to create().
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(WorkPickerFragment instance, WorkPickerPresenter presenter) {
    instance.presenter = presenter;
  }
}
