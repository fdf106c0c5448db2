/*
 * Makes SplashActivity injectable through dagger-android. The subcomponent's Builder is bound into
 * the factory map under SplashActivity's class. The subcomponent declares no modules and injects
 * the activity from bindings in the enclosing graph.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.splash.SplashActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects SplashActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeSplashActivity {

    /**
     * Never instantiated; only the annotated declarations matter.
     */
    private MainActivityModule_ContributeSplashActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(SplashActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SplashActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SplashActivity> {
        }
    }
}
