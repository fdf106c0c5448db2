package com.lorsalor.patient

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

    /** The texts the screen shows: every visible, non-empty TextView (buttons included). */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
