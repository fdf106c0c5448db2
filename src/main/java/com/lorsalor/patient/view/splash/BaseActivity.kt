package com.lorsalor.patient.view.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry

/**
 * Subclasses inherit the getLifecycle override below, not AppCompat's default.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun getLifecycle(): LifecycleRegistry {
        return LifecycleRegistry(this)
    }
}
