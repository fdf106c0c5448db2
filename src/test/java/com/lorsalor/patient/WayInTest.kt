package com.lorsalor.patient

import android.content.Intent
import com.lorsalor.patient.view.AppFeaturesActivity
import com.lorsalor.patient.view.login.LoginActivity
import com.lorsalor.patient.view.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WayInTest {

    @Test
    fun withNoStoredClinicSplashOpensTheIntroWhoseGetStartedOpensLogin() {
        AppRunner.prepareHost()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val intro = AppRunner.follow(splash, 1500)
        assertTrue(intro is AppFeaturesActivity)
        intro.findViewById<android.view.View>(R.id.tv_get_start).performClick()
        assertEquals(LoginActivity::class.java.name, AppRunner.nextStarted()!!.component!!.className)
    }

    @Test
    fun loginWithSeededClinicAndPatientOpensTheDashboard() {
        AppRunner.fresh()
        val screen = AppRunner.login()
        assertEquals("com.lorsalor.patient.view.dashboard.DashboardActivity", screen.javaClass.name)
        println(AppRunner.texts(screen))
    }
}
