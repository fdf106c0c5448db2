/*
 * Registers UpdatePatientDataActivity in dagger-android's injector map. The Builder of its
 * module-less subcomponent is bound under the activity's class, so the dispatching injector can
 * build the subcomponent when the activity asks to be injected and fill its fields from the parent
 * graph.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.UpdatePatientDataActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects UpdatePatientDataActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeUpdatePatientDataActivity {

    /**
     * Private constructor, since Dagger reads this module's declarations without creating it.
     */
    private MainActivityModule_ContributeUpdatePatientDataActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(UpdatePatientDataActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UpdatePatientDataActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface UpdatePatientDataActivitySubcomponent extends AndroidInjector<UpdatePatientDataActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<UpdatePatientDataActivity> {
        }
    }
}
