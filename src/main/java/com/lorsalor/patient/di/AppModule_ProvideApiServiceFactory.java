/*
 * Supplies APIService instances to Dagger: get() hands the stored AppModule to the static proxy,
 * which calls provideApiService anew on every call, so reusing one instance is up to the module or
 * a wrapping provider.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.api.APIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApiServiceFactory implements Factory<APIService> {
    /**
     * Set once at construction and read by every get().
     */
    private final AppModule module;
    public AppModule_ProvideApiServiceFactory(AppModule module) {
        this.module = module;
    }
    @Override
    public APIService get() {
        return proxyProvideApiService(module);
    }
    public static AppModule_ProvideApiServiceFactory create(AppModule module) {
        return new AppModule_ProvideApiServiceFactory(module);
    }
    /**
     * A null from provideApiService throws NullPointerException with this message, so callers
     * never receive null.
     */
    public static APIService proxyProvideApiService(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideApiService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
