/*
 * Makes ClinicInfoActivity injectable: a subcomponent is declared for it, and its builder is
 * stored in the class-keyed map of injector factories. A lookup with ClinicInfoActivity's class
 * picks this builder, which builds a subcomponent and injects the activity's members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeClinicInfoActivity {

  private MainActivityModule_ContributeClinicInfoActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.registration.ClinicInfoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ClinicInfoActivitySubcomponent.Builder builder);

  /**
   * Declared with no modules, so the subcomponent sees only the bindings of the component that
   * installs this module.
   */
  @Subcomponent(modules = { })
  public interface ClinicInfoActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.registration.ClinicInfoActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.registration.ClinicInfoActivity> {}
  }
}
