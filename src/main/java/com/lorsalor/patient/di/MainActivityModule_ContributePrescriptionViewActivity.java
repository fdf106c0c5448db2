/*
 * Gives PrescriptionViewActivity a dagger-android injector. The @Binds method puts the
 * subcomponent's Builder into the factory map, keyed by PrescriptionViewActivity's class. The
 * subcomponent declares no modules, so it injects the activity from bindings in the parent graph.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.canvas.PrescriptionViewActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects PrescriptionViewActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent.class)
public abstract class MainActivityModule_ContributePrescriptionViewActivity {

    private MainActivityModule_ContributePrescriptionViewActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(PrescriptionViewActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PrescriptionViewActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface PrescriptionViewActivitySubcomponent extends AndroidInjector<PrescriptionViewActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<PrescriptionViewActivity> {
        }
    }
}
