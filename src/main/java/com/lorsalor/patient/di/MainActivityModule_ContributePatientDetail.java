/*
 * Registers PatientDetailActivity with dagger-android. The subcomponent injects that activity with
 * no extra modules, and the @Binds method places its Builder into the injector-factory map under
 * PatientDetailActivity's class. DispatchingAndroidInjector looks up that key when the activity
 * asks to be injected.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.patient.PatientDetailActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects PatientDetailActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent.class)
public abstract class MainActivityModule_ContributePatientDetail {

    /**
     * Private constructor: only Dagger reads this module, and it is never instantiated.
     */
    private MainActivityModule_ContributePatientDetail() {
    }

    @Binds
    @IntoMap
    @ClassKey(PatientDetailActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PatientDetailActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface PatientDetailActivitySubcomponent extends AndroidInjector<PatientDetailActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<PatientDetailActivity> {
        }
    }
}
