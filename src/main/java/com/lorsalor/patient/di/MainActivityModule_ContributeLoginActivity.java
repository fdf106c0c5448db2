/*
 * Declares a subcomponent for LoginActivity and binds its builder into the map of injector
 * factories keyed by class. When a LoginActivity is injected, its class selects this builder,
 * which builds the subcomponent that fills the activity's members.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.login.LoginActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeLoginActivity {

    private MainActivityModule_ContributeLoginActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(LoginActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginActivitySubcomponent.Builder builder);


    @Subcomponent(modules = {})
    public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {

        // Dagger implements this abstract builder; its seedInstance and build steps come from
        // AndroidInjector.Builder.
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<LoginActivity> {
        }
    }
}
