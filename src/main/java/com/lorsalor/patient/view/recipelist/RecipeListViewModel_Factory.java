package com.lorsalor.patient.view.recipelist;

import com.lorsalor.patient.api.APIService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The type Recipe list view model factory.
 */
public final class RecipeListViewModel_Factory implements Factory<RecipeListViewModel> {
  /**
   * The Api service provider.
   */
  private final Provider<APIService> apiServiceProvider;

  /**
   * Instantiates a new Recipe list view model factory.
   *
   * @param apiServiceProvider the api service provider
   */
  public RecipeListViewModel_Factory(Provider<APIService> apiServiceProvider) {
    // Keeps the provider rather than a service instance, so each get() asks it again.
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RecipeListViewModel get() {
    // Every call builds a new RecipeListViewModel. Whether the APIService is shared depends on how
    // the provider is bound.
    return newRecipeListViewModel(apiServiceProvider.get());
  }

  /**
   * Create recipe list view model factory.
   *
   * @param apiServiceProvider the api service provider
   * @return the recipe list view model factory
   */
  public static RecipeListViewModel_Factory create(Provider<APIService> apiServiceProvider) {
    return new RecipeListViewModel_Factory(apiServiceProvider);
  }

  /**
   * New recipe list view model recipe list view model.
   *
   * @param apiService the api service
   * @return the recipe list view model
   */
  public static RecipeListViewModel newRecipeListViewModel(APIService apiService) {
    return new RecipeListViewModel(apiService);
  }
}
