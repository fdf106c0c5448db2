/*
 * Declares a subcomponent for ClinicSettingActivity and binds its builder into the class-keyed
 * injector-factory map. When a ClinicSettingActivity is injected, the lookup by its class returns
 * this builder, which builds the subcomponent that fills its members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeClinicSetting {

  private MainActivityModule_ContributeClinicSetting() {}

  /**
   * AndroidInjector.Builder implements AndroidInjector.Factory, which is why the builder can be
   * bound under the map's factory value type.
   */
  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.settings.ClinicSettingActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ClinicSettingActivitySubcomponent.Builder builder);

  @Subcomponent(modules = { })
  public interface ClinicSettingActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.settings.ClinicSettingActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.settings.ClinicSettingActivity> {}
  }
}
