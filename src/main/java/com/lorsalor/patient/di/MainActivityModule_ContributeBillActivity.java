/*
 * Wires BillActivity into class-keyed injection: a subcomponent is declared for it, and its
 * builder is bound into the map of injector factories. A lookup with BillActivity's class returns
 * the builder, which builds a subcomponent to inject the activity.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeBillActivity.BillActivitySubcomponent.class)
public abstract class  MainActivityModule_ContributeBillActivity{

  private MainActivityModule_ContributeBillActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.bill.BillActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BillActivitySubcomponent.Builder builder);

  /**
   * No modules are listed, so only inherited bindings are available inside this subcomponent.
   */
  @Subcomponent(modules = { })
  public interface BillActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.bill.BillActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.bill.BillActivity> {}
  }
}
