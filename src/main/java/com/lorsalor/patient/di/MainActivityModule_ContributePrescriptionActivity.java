/*
 * Binds PrescriptionActivity's injector into dagger-android's class-keyed factory map. Its
 * subcomponent has no modules of its own and extends AndroidInjector for that activity. When the
 * activity is injected, the dispatching injector looks up its class and builds this subcomponent
 * to fill the activity's fields.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.PrescriptionActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects PrescriptionActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent.class)
public abstract class MainActivityModule_ContributePrescriptionActivity {

    /**
     * Private so the module cannot be created; Dagger uses only its declarations.
     */
    private MainActivityModule_ContributePrescriptionActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(PrescriptionActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PrescriptionActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface PrescriptionActivitySubcomponent extends AndroidInjector<PrescriptionActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<PrescriptionActivity> {
        }
    }
}
