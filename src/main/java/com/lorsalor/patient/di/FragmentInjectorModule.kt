/*
 * Declares three fragments that dagger-android can inject, each method making Dagger generate a
 * subcomponent and injector for its return type.
 */
package com.lorsalor.patient.di

import com.lorsalor.patient.view.detail.DetailFragment
import com.lorsalor.patient.view.main.MainFragment
import com.lorsalor.patient.view.recipelist.RecipeListFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Installed through MainActivity's injector in MainActivityModule, so these fragment subcomponents
 * are children of that activity's subcomponent.
 */
@Module
abstract class FragmentInjectorModule {

    @ContributesAndroidInjector
    abstract fun contributeMainFragment(): MainFragment

    @ContributesAndroidInjector
    abstract fun contributeRecipeListFragment(): RecipeListFragment

    @ContributesAndroidInjector
    abstract fun contributeDetailFragment(): DetailFragment

}
