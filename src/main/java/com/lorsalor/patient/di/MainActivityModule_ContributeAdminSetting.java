/*
 * Declares a subcomponent for AdminSettingActivity and binds its builder into the map of injector
 * factories keyed by class. Injecting an AdminSettingActivity finds this builder under its class
 * key, builds the subcomponent and fills the activity's members.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.settings.AdminSettingActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeAdminSetting {

  private MainActivityModule_ContributeAdminSetting() {}

  /**
   * The key is the imported AdminSettingActivity class, so only lookups with exactly that class
   * reach this builder.
   */
  @Binds
  @IntoMap
  @ClassKey(AdminSettingActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AdminSettingActivitySubcomponent.Builder builder);

  @Subcomponent(modules = {})
  public interface AdminSettingActivitySubcomponent extends AndroidInjector<AdminSettingActivity> {

    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AdminSettingActivity> {
    }
  }
}
