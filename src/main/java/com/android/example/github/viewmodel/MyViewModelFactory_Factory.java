/*
 * Dagger factory that builds a MyViewModelFactory from a provider of the map linking each
 * ViewModel class to a provider of its instance. get asks the provider for the map on every call
 * and returns a new factory each time. The static create method wraps a provider in this factory,
 * and newMyViewModelFactory builds a MyViewModelFactory straight from a map.
 */
package com.android.example.github.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class MyViewModelFactory_Factory implements Factory<MyViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public MyViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override 
    public MyViewModelFactory get() {
        return new MyViewModelFactory(this.creatorsProvider.get());
    }

    public static MyViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new MyViewModelFactory_Factory(creatorsProvider);
    }

    public static MyViewModelFactory newMyViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        return new MyViewModelFactory(creators);
    }
}
