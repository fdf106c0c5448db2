/*
 * Fills MainApplication's one injected field. injectMembers takes a DispatchingAndroidInjector
 * from the held Provider and writes it into the instance through the static setter, which other
 * injection code can also call directly. AppComponent.inject runs this, and it has to happen
 * before activityInjector() reads the lateinit field.
 */
package com.lorsalor.patient.app;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  public MainApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
    return new MainApplication_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Calls get() on the provider once for each injection.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(MainApplication instance,
      DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
    // Assigns the field directly, so the lateinit property must not become private in
    // MainApplication.
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
