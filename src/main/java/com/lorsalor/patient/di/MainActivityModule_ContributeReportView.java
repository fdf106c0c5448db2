/*
 * Registers ReportViewActivity for dagger-android injection. A module-less subcomponent does the
 * injecting, and its Builder is bound into the factory map keyed by ReportViewActivity's class.
 * The dispatching injector picks that entry when the activity is injected.
 */
package com.lorsalor.patient.di;

import com.lorsalor.patient.view.canvas.ReportViewActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares the subcomponent that injects ReportViewActivity.
 */
@dagger.Module(subcomponents = MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeReportView {

    /**
     * No instances are created; the class carries only declarations.
     */
    private MainActivityModule_ContributeReportView() {
    }

    @Binds
    @IntoMap
    @ClassKey(ReportViewActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ReportViewActivitySubcomponent.Builder builder);

    @Subcomponent(modules = {})
    public interface ReportViewActivitySubcomponent extends AndroidInjector<ReportViewActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ReportViewActivity> {
        }
    }
}
