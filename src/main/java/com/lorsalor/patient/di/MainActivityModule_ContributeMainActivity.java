/*
 * Declares a subcomponent for MainActivity, installs FragmentInjectorModule in it, and binds its
 * builder into the class-keyed injector-factory map. Fragment bindings from that module live
 * inside each MainActivity subcomponent and inherit its bindings.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.main.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeMainActivity {

    private MainActivityModule_ContributeMainActivity() {}

    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Builder builder);

    /**
     * Listing FragmentInjectorModule here scopes its bindings to this activity's subcomponent, not
     * the parent component.
     */
    @Subcomponent(modules = { FragmentInjectorModule.class})
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MainActivity> { }
    }
}
