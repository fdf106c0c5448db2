/*
 * Declares a subcomponent for BillDetailActivity and adds its builder to the injector-factory map
 * under the BillDetailActivity class key. Injecting that activity looks up the builder by class,
 * builds the subcomponent and fills the activity's fields.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeBillDetailActivity {

  private MainActivityModule_ContributeBillDetailActivity() {}

  /**
   * This abstract method is only a declaration that Dagger reads; nothing calls it at runtime.
   */
  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.bill.BillDetailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BillDetailActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface BillDetailActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.bill.BillDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.bill.BillDetailActivity> {}
  }
}
