/*
 * Wires DashboardActivity into class-keyed injection by declaring a subcomponent for it and
 * binding that subcomponent's builder into the injector-factory map. A lookup with
 * DashboardActivity's class returns the builder, which builds a subcomponent to fill the
 * activity's fields.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeDashboardActivity {

  private MainActivityModule_ContributeDashboardActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.dashboard.DashboardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DashboardActivitySubcomponent.Builder builder);

  /**
   * No modules are listed, so the subcomponent relies only on bindings inherited from its parent.
   */
  @Subcomponent(modules = { })
  public interface DashboardActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.dashboard.DashboardActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.dashboard.DashboardActivity> {}
  }
}
