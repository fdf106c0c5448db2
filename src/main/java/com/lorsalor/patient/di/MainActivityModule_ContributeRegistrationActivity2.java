/*
 * Maps RegistrationActivity2 to a dagger-android subcomponent. The Builder for that module-less
 * subcomponent goes into the injector-factory map under RegistrationActivity2's class. Injecting
 * the activity resolves that entry, builds the subcomponent and fills the activity's injected
 * members.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.registration.RegistrationActivity2;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects RegistrationActivity2.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent.class)
public abstract class MainActivityModule_ContributeRegistrationActivity2 {

    /**
     * Private, uninstantiated module; Dagger reads only the annotations.
     */
    private MainActivityModule_ContributeRegistrationActivity2() {
    }

    @Binds
    @IntoMap
    @ClassKey(RegistrationActivity2.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RegistrationActivity2Subcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface RegistrationActivity2Subcomponent extends AndroidInjector<RegistrationActivity2> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RegistrationActivity2> {
        }
    }
}
