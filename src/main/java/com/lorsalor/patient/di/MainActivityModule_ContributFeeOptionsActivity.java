/*
 * Declares a subcomponent for EditFeeOptionsActivity and puts its builder into the class-keyed
 * injector-factory map. When an EditFeeOptionsActivity is injected, the lookup by its class
 * returns this builder, which builds a subcomponent and injects the activity's members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent.class)
public abstract class MainActivityModule_ContributFeeOptionsActivity {

  private MainActivityModule_ContributFeeOptionsActivity() {}

  /**
   * Binding the builder as AndroidInjector.Factory<?> is valid because AndroidInjector.Builder
   * implements that interface.
   */
  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.settings.EditFeeOptionsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditFeeOptionsActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface EditFeeOptionsActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.settings.EditFeeOptionsActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.settings.EditFeeOptionsActivity> {}
  }
}
