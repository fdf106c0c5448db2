package com.lorsalor.patient.view.recipelist;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The type Recipe list fragment members injector.
 */
public final class RecipeListFragment_MembersInjector implements MembersInjector<RecipeListFragment> {
  /**
   * The View model factory provider.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Instantiates a new Recipe list fragment members injector.
   *
   * @param viewModelFactoryProvider the view model factory provider
   */
  public RecipeListFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    // The provider is read only when injectMembers runs, not here.
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Create members injector.
   *
   * @param viewModelFactoryProvider the view model factory provider
   * @return the members injector
   */
  public static MembersInjector<RecipeListFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RecipeListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RecipeListFragment instance) {
    // The fragment's field is overwritten on every call, so injecting twice replaces the earlier
    // factory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Inject view model factory.
   *
   * @param instance         the instance
   * @param viewModelFactory the view model factory
   */
  public static void injectViewModelFactory(RecipeListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assigns the field directly, so viewModelFactory must stay non-private and non-final in
    // RecipeListFragment.
    instance.viewModelFactory = viewModelFactory;
  }
}
