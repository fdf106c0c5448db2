/*
 * Registers IntroSliderActivity for member injection: a subcomponent is declared for it, and its
 * builder is bound into the class-keyed injector-factory map. A lookup with IntroSliderActivity's
 * class returns the builder, which builds a subcomponent and injects the activity.
 */
package com.lorsalor.patient.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeIntroSliderActivity {

  private MainActivityModule_ContributeIntroSliderActivity() {}

  @Binds
  @IntoMap
  @ClassKey(com.lorsalor.patient.view.IntroActivity.IntroSliderActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(IntroSliderActivitySubcomponent.Builder builder);

  /**
   * With an empty modules list, the subcomponent can use only the bindings visible from its parent
   * component.
   */
  @Subcomponent(modules = { })
  public interface IntroSliderActivitySubcomponent extends AndroidInjector<com.lorsalor.patient.view.IntroActivity.IntroSliderActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<com.lorsalor.patient.view.IntroActivity.IntroSliderActivity> {}
  }
}
