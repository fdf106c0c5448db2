/*
 * Registers SettingsActivity with dagger-android. The @Binds method places the Builder of a
 * module-less subcomponent into the injector map, keyed by SettingsActivity's class. The
 * dispatching injector then uses it whenever the activity requests injection.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.settings.SettingsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects SettingsActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeSettingActivity {

    /**
     * Kept private; Dagger works from the annotations alone.
     */
    private MainActivityModule_ContributeSettingActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(SettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SettingsActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
        }
    }
}
