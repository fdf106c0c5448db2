/*
 * Declares a subcomponent for EditSignupInfoActivity and stores its builder in the
 * injector-factory map under that class key. Injecting an EditSignupInfoActivity looks up the
 * builder by its class, builds the subcomponent and fills the activity's members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeEditSignup {

  private MainActivityModule_ContributeEditSignup() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.registration.EditSignupInfoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditSignupInfoActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface EditSignupInfoActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.registration.EditSignupInfoActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.registration.EditSignupInfoActivity> {}
  }
}
