/*
 * Declares a subcomponent for ContactUsActivity2 and adds its builder to the class-keyed map of
 * injector factories. The ContactUsActivity2 class key is distinct from ContactUsActivity's, so
 * each activity resolves to its own builder and subcomponent.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent.class)
public abstract class MainActivityModule_ContributeContactUsActivity2 {

  private MainActivityModule_ContributeContactUsActivity2() {}

  /**
   * The map key is the exact class, so a lookup with ContactUsActivity never reaches this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.contactus.ContactUsActivity2.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ContactUsActivity2Subcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface ContactUsActivity2Subcomponent extends AndroidInjector<com.lorsalor.patient.view.contactus.ContactUsActivity2> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.contactus.ContactUsActivity2> {}
  }
}
