package com.ixvafen.scanner

import android.graphics.Bitmap
import android.graphics.Canvas
import cloudstub.CloudServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=AppLauncher`): starts the cloud replacement on this
 * machine, then the app from its launcher entry, lets it settle, prints the screen it reaches and saves a
 * screenshot to target/screen.png. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppLauncher {
    private lateinit var server: CloudServer

    @Before
    fun startCloud() {
        server = Fixtures.startCloud(File("target/cloud-data"))
    }

    @After
    fun stopCloud() = server.stop()

    @Test
    fun start() {
        val screen = Host.runUntilSettled(Host.launch())
        Host.settle()
        println("Screen: " + screen.javaClass.name)
        println("Texts: " + Host.visibleTexts(screen).joinToString(" | "))
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + out.absolutePath)
    }
}
