/*
 * Registers member injection for MainFragment: a subcomponent is declared for it, and its builder
 * goes into the injector-factory map under the MainFragment class key. That key lets a class-based
 * lookup pick this builder when a MainFragment asks to be injected.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.class)
public abstract class FragmentInjectorModule_ContributeMainFragment {
    private FragmentInjectorModule_ContributeMainFragment() {}

    @Binds
    @IntoMap
    @ClassKey(com.lorsalor.patient.view.main.MainFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.Builder builder);

    /**
     * With no modules listed, the subcomponent sees only bindings inherited from the component
     * that installs this module.
     */
    @Subcomponent
    public interface MainFragmentSubcomponent extends AndroidInjector<com.lorsalor.patient.view.main.MainFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.main.MainFragment> {}
    }
}
