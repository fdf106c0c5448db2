/*
 * Supplies the app-wide Retrofit service interface to Dagger, built once with Gson for JSON bodies
 * and a coroutine call adapter so interface methods can return deferred results.
 */
package com.lorsalor.patient.di

import com.android.example.github.di.ViewModelModule
import com.lorsalor.patient.api.APIService
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Including ViewModelModule installs its bindings wherever this module is installed; the base URL
 * comes from the recipe.api.url system property, else the built-in default host.
 */
@Module(includes = arrayOf(ViewModelModule::class))
class AppModule {
    /**
     * Provides the Retrofit API service.
     */
    @Provides
    @Singleton
    fun provideApiService(): APIService = Retrofit.Builder()
        .baseUrl(System.getProperty("recipe.api.url", "https://api.edamam.com"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(APIService::class.java)
}
