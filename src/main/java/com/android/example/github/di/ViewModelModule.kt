/*
 * Adds each view model to a Dagger map keyed by its class, and binds the factory that reads this
 * map as the app's ViewModelProvider.Factory.
 */
package com.android.example.github.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.example.github.viewmodel.MyViewModelFactory
import com.lorsalor.patient.view.detail.DetailViewModel
import com.lorsalor.patient.view.recipelist.RecipeListViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(RecipeListViewModel::class)
    abstract fun bindRecipeListViewModel(recipeListViewModel: RecipeListViewModel): ViewModel


    /**
     * Not a map entry: this is the one binding that any request for ViewModelProvider.Factory
     * resolves to.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: MyViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(DetailViewModel::class)
    abstract fun bindDetailViewModel(detailViewModel: DetailViewModel): ViewModel
}
