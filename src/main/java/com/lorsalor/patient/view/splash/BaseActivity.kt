package com.lorsalor.patient.view.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry

/**
 * Subclasses inherit the getLifecycle override below: AppCompat's own registry, typed as LifecycleRegistry.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun getLifecycle(): LifecycleRegistry {
        return super.getLifecycle() as LifecycleRegistry
    }
}
