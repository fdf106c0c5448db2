/*
 * Makes MyPrescriptionActivity injectable through the class-keyed factory map: a subcomponent is
 * declared for it, and its builder is stored under the MyPrescriptionActivity class key. A lookup
 * with that class builds the subcomponent that supplies the activity's fields.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent.class)
public abstract class MainActivityModule_ContributMyPrescriptionActivity {

  private MainActivityModule_ContributMyPrescriptionActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.canvas.MyPrescriptionActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
          MyPrescriptionActivitySubcomponent.Builder builder);

  /**
   * The empty modules list adds no bindings, so the subcomponent relies only on what its parent
   * component provides.
   */
  @Subcomponent(modules = { })
  public interface MyPrescriptionActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.canvas.MyPrescriptionActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.canvas.MyPrescriptionActivity> {}
  }
}
