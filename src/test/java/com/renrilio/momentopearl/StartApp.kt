/*
 * Starts the real main screen under Robolectric at a fixed phone size, renders its window into a
 * bitmap and writes that as a PNG.
 */
package com.renrilio.momentopearl

import android.graphics.Bitmap
import android.graphics.Canvas
import com.renrilio.momentopearl.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start example (README): the real App and MainActivity with the local service running; what
 * the screen shows is saved as target/main-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        TestHost.service
        // visible() attaches and lays out the window, so the decor view has a nonzero size for the
        // bitmap.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Native graphics mode makes the drawing real pixels. The file is written at quality 100
        // to main-screen.png, relative to the working directory.
        File("main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
