/*
 * Connects RegistrationActivity to dagger-android. The subcomponent's Builder is bound into the
 * class-keyed injector-factory map under RegistrationActivity. The map lookup at injection time
 * creates the subcomponent, which has no modules and draws its bindings from the parent graph.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.registration.RegistrationActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects RegistrationActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeResgistrationActivity {

    /**
     * Private constructor, because Dagger never needs an instance of this module.
     */
    private MainActivityModule_ContributeResgistrationActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(RegistrationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RegistrationActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface RegistrationActivitySubcomponent extends AndroidInjector<RegistrationActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RegistrationActivity> {
        }
    }
}
