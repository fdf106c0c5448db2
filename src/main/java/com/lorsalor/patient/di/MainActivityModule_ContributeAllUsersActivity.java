/*
 * Registers AllUsersActivity for member injection: a subcomponent is declared for it, and its
 * builder goes into the injector-factory map under the AllUsersActivity class key. A lookup with
 * that class builds the subcomponent, which then injects the activity.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeAllUsersActivity {

  private MainActivityModule_ContributeAllUsersActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.settings.AllUsersActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AllUsersActivitySubcomponent.Builder builder);

  /**
   * With an empty modules list, the subcomponent can only use bindings visible from its parent
   * component.
   */
  @Subcomponent(modules = { })
  public interface AllUsersActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.settings.AllUsersActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.settings.AllUsersActivity> {}
  }
}
