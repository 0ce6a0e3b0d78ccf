/*
 * Fills a MainActivity's presenter, position logger and preferences from an AppComponent. Builder
 * takes the required AppComponent, and build() creates the component. The presenter is built here
 * on a NavigationBarModelImpl that wraps the AppComponent's notifications repository. The other
 * two values come from the AppComponent as they are. Nothing is cached, so each inject() call
 * creates a new model and presenter.
 */
package com.garvivik.travel.navigation;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.main.MainActivity;
import com.garvivik.travel.main.MainActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerNavigationBarComponent implements NavigationBarComponent {
  /**
   * Every dependency this class does not construct itself comes from here; it is set once, by
   * build().
   */
  private final AppComponent appComponent;

  private DaggerNavigationBarComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private NavigationBarModelImpl getNavigationBarModelImpl() {
    // A null repository from the AppComponent fails here with a NullPointerException and never
    // reaches the model.
    return new NavigationBarModelImpl(Preconditions.checkNotNull(appComponent.notificationsRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private NavigationBarPresenterImpl getNavigationBarPresenterImpl() {
    return new NavigationBarPresenterImpl(getNavigationBarModelImpl());
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @SuppressWarnings("unchecked")
  private MainActivity injectMainActivity(MainActivity instance) {
    // Fields are set in order: presenter, then position logger, then preferences. A null from the
    // AppComponent stops injection partway, and any fields already set stay set.
    MainActivity_MembersInjector.injectPresenter(instance, getNavigationBarPresenterImpl());
    MainActivity_MembersInjector.injectPositionLogger(instance, Preconditions.checkNotNull(appComponent.positionLogger(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * @deprecated The module instance is not used by the component; this method is a no-op.
     */
    @Deprecated
    public Builder navigationBarModule(NavigationBarModule navigationBarModule) {
      Preconditions.checkNotNull(navigationBarModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public NavigationBarComponent build() {
      // Fails when appComponent(...) was never called; the setter also rejects null, so a built
      // component always holds a non-null AppComponent.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerNavigationBarComponent(appComponent);
    }
  }
}
