package com.lorsalor.patient

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.lorsalor.patient.view.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: launches the app from SplashActivity as the launcher would, follows it to the
 * screen it settles on, prints that activity and its texts, and writes a PNG of it to -Dlauncher.png.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        AppRunner.prepareHost()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val screen = AppRunner.follow(splash)
        println("SCREEN: " + screen.javaClass.name)
        AppRunner.texts(screen).forEach { println("TEXT: $it") }
        val png = File(System.getProperty("launcher.png", "target/screen.png"))
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: " + png.absolutePath)
    }
}
