/*
 * Declares a Dagger subcomponent for DetailFragment and adds its builder to a class-keyed map of
 * injector factories. Injecting a DetailFragment looks up this builder by the fragment's class and
 * builds a subcomponent that fills its members.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.class)
public abstract class FragmentInjectorModule_ContributeDetailFragment {
    private FragmentInjectorModule_ContributeDetailFragment() {}

    @Binds
    @IntoMap
    @ClassKey(com.lorsalor.patient.view.detail.DetailFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface DetailFragmentSubcomponent extends AndroidInjector<com.lorsalor.patient.view.detail.DetailFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.detail.DetailFragment> {}
    }
}
