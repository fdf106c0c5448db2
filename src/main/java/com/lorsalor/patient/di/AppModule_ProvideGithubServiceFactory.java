package com.lorsalor.patient.di;

import com.lorsalor.patient.api.APIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGithubServiceFactory implements Factory<APIService> {
    private final AppModule module;
    public AppModule_ProvideGithubServiceFactory(AppModule module) {
        this.module = module;
    }
    @Override
    public APIService get() {
        // Each get calls the module again; no instance is kept here.
        return proxyProvideGithubService(module);
    }
    public static AppModule_ProvideGithubServiceFactory create(AppModule module) {
        return new AppModule_ProvideGithubServiceFactory(module);
    }
    /**
     * A null from provideGithubService throws NullPointerException with this message, so callers
     * never receive null.
     */
    public static APIService proxyProvideGithubService(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideGithubService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
