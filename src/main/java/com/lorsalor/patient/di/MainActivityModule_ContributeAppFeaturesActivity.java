/*
 * Declares a subcomponent for AppFeaturesActivity and stores its builder in the class-keyed map of
 * injector factories. When an AppFeaturesActivity is injected, its class selects this builder,
 * which builds a subcomponent and fills the activity's members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeAppFeaturesActivity {

  private MainActivityModule_ContributeAppFeaturesActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.AppFeaturesActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppFeaturesActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface AppFeaturesActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.AppFeaturesActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.AppFeaturesActivity> {}
  }
}
