/*
 * Adds PatientReportActivity to dagger-android's injector map. The Builder of a module-less
 * subcomponent is bound into the map under PatientReportActivity's class. A
 * DispatchingAndroidInjector finds that entry by the activity's class and uses the Builder to
 * create the subcomponent that injects the activity.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.canvas.PatientReportActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects PatientReportActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent.class)
public abstract class MainActivityModule_ContributePatientReport {

    /**
     * Never instantiated; the module exists only for its annotations.
     */
    private MainActivityModule_ContributePatientReport() {
    }

    @Binds
    @IntoMap
    @ClassKey(PatientReportActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PatientReportActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface PatientReportActivitySubcomponent extends AndroidInjector<PatientReportActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<PatientReportActivity> {
        }
    }
}
