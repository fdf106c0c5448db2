package com.lorsalor.patient.view.main

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorsalor.patient.R
import com.lorsalor.patient.databinding.ActivityMainBinding
import com.lorsalor.patient.di.Injectable
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject

/**
 * Hosts the navigation graph (MainFragment, RecipeListFragment, DetailFragment) and injects the
 * Injectable fragments among them with its own fragment injector.
 */
class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        // Registered before the layout inflates the navigation host, and recursive so that
        // fragments inside it are seen too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f is Injectable) dispatchingAndroidInjector.inject(f)
            }
        }, true)
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ActivityMainBinding>(this, R.layout.activity_main)
    }
}
