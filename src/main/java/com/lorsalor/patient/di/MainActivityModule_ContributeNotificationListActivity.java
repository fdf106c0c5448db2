/*
 * Declares a subcomponent for NotifictionListActivity and adds its builder to the class-keyed map
 * of injector factories. When a NotifictionListActivity is injected, the lookup by its class
 * returns this builder, which builds the subcomponent that fills its members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeNotificationListActivity {

  private MainActivityModule_ContributeNotificationListActivity() {}

  /**
   * AndroidInjector.Builder implements AndroidInjector.Factory, so the builder fits the map's
   * value type, and the class key ties it to NotifictionListActivity only.
   */
  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.Notification.NotifictionListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotifictionListActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface NotifictionListActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.Notification.NotifictionListActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.Notification.NotifictionListActivity> {}
  }
}
