/*
 * Root Dagger graph, held as a singleton. The builder takes the Application as a bound instance,
 * the listed modules supply the bindings, and inject fills MainApplication's fields.
 */
package com.lorsalor.patient.di

import android.app.Application
import com.lorsalor.patient.app.MainApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, MainActivityModule::class])
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }

    fun inject(mainApplication: MainApplication)
}
