/*
 * Registers ContactUsActivity for member injection: a subcomponent is declared for it, and its
 * builder is placed in the injector-factory map under the ContactUsActivity class key. A lookup
 * with that class builds the subcomponent that injects the activity.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeContactUsActivity {

  private MainActivityModule_ContributeContactUsActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.contactus.ContactUsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ContactUsActivitySubcomponent.Builder builder);

  /**
   * The empty modules list adds no bindings of its own; only the parent's bindings are reachable.
   */
  @Subcomponent(modules = { })
  public interface ContactUsActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.contactus.ContactUsActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.contactus.ContactUsActivity> {}
  }
}
