/*
 * Wires RecipeListFragment into class-keyed injection by declaring a subcomponent for it and
 * binding that subcomponent's builder into the map of injector factories. A lookup with
 * RecipeListFragment's class finds the builder, which then builds a subcomponent to inject the
 * fragment's fields.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.class)
public abstract class FragmentInjectorModule_ContributeRecipeListFragment {
    private FragmentInjectorModule_ContributeRecipeListFragment() {}

    @Binds
    @IntoMap
    @ClassKey(com.lorsalor.patient.view.recipelist.RecipeListFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface RecipeListFragmentSubcomponent extends AndroidInjector<com.lorsalor.patient.view.recipelist.RecipeListFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.recipelist.RecipeListFragment> {}
    }
}
