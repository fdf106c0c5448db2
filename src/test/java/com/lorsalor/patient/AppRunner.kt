package com.lorsalor.patient

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.AppDataManager.FBDataListner
import com.lorsalor.patient.AppDataManager.RecoverAppDataManager
import com.lorsalor.patient.SmsManager.SmsManager
import com.lorsalor.patient.view.login.LoginActivity
import standin.LocalServers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Test helper: runs the app the way Android would, following each started activity. */
object AppRunner {

    /** The host's part: media that MediaPlayer can open (the start tune) has a length, as on a device. */
    fun prepareHost() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    /** A fresh start: the seeded store, online, the local servers up, the host prepared. */
    fun fresh() {
        FirebaseFirestore.clearStore()
        FirebaseFirestore.setOffline(false)
        FirebaseFirestore.loadSeed("stubs/firestore-seed.json")
        LocalServers.startAll()
        prepareHost()
        rebindContext()
    }

    /**
     * On a device one process has one Application, and the data layer keeps it in `val`s when first used.
     * Robolectric makes a new Application for each test in the same class loader: point those `val`s at
     * this test's one (first use here, from a deep stack, also gives AppDataManager's TAG its frame).
     */
    fun rebindContext() {
        val app = RuntimeEnvironment.getApplication()
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        for (cls in listOf(AppDataManager::class.java, RecoverAppDataManager::class.java, SmsManager::class.java, FBDataListner::class.java)) {
            Class.forName(cls.name, true, cls.classLoader)
            val f = cls.getDeclaredField("context")
            unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), app)
        }
    }

    /** Logs in through LoginActivity as a patient would; returns the screen it settles on. */
    fun login(code: String = "CL1001", uid: String = "P0001", mobile: String = "5550100200"): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        login.findViewById<EditText>(R.id.clinic_code).setText(code)
        login.findViewById<EditText>(R.id.et_patient_uid).setText(uid)
        login.findViewById<EditText>(R.id.et_patient_mobile).setText(mobile)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        return follow(login, 1500)
    }

    /** Lets the main looper and background work run for about [millis] ms. */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Starts [intent]'s activity (created, started, resumed, visible). */
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Clicks [id] on [from] and opens the screen it starts. */
    fun open(from: Activity, id: Int): Activity = open(from.findViewById<View>(id))

    /** Clicks [view] and opens the screen it starts. */
    fun open(view: View): Activity {
        view.performClick()
        settle()
        return launch(nextStarted()!!).also { settle(1000) }
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** From [first], follows every activity the app starts until none starts for [quietMillis]. */
    fun follow(first: Activity, quietMillis: Long = 3000): Activity {
        var current = first
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            settle(100)
            val next = nextStarted() ?: continue
            current = launch(next)
            quietSince = System.currentTimeMillis()
        }
        return current
    }

    /** The lifecycle state [activity] reports (RESUMED once it is up). */
    fun state(activity: Activity) = (activity as LifecycleOwner).lifecycle.currentState

    /** Runs [block] with every Storage upload failing (its folder under a file). */
    fun uploadsFailing(block: () -> Unit) {
        System.setProperty("storage.dir", "/dev/null")
        try { block() } finally { System.clearProperty("storage.dir") }
    }

    /** The texts the screen shows: every visible, non-empty TextView (buttons included). */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
