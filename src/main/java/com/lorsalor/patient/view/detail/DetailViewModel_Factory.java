package com.lorsalor.patient.view.detail;

import com.lorsalor.patient.api.APIService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The type Detail view model factory.
 */
public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  /**
   * The Api service provider.
   */
  private final Provider<APIService> apiServiceProvider;

  /**
   * Instantiates a new Detail view model factory.
   *
   * @param apiServiceProvider the api service provider
   */
  public DetailViewModel_Factory(Provider<APIService> apiServiceProvider) {
    // Keeps the provider rather than a service instance, so each get() asks it again.
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DetailViewModel get() {
    // Every call builds a new DetailViewModel. Whether the APIService is shared depends on how the
    // provider is bound.
    return newDetailViewModel(apiServiceProvider.get());
  }

  /**
   * Create detail view model factory.
   *
   * @param apiServiceProvider the api service provider
   * @return the detail view model factory
   */
  public static DetailViewModel_Factory create(Provider<APIService> apiServiceProvider) {
    return new DetailViewModel_Factory(apiServiceProvider);
  }

  /**
   * New detail view model detail view model.
   *
   * @param apiService the api service
   * @return the detail view model
   */
  public static DetailViewModel newDetailViewModel(APIService apiService) {
    return new DetailViewModel(apiService);
  }
}
