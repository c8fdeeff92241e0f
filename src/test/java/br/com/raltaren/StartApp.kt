package br.com.raltaren

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's part of starting the app, with Robolectric as the device: resolves the launcher
 * activity from the manifest, starts it with the real Application, lets the splash's 5 seconds
 * pass on Robolectric's clock, and writes a PNG of each screen shown to target/screens/.
 * Not a test (its name keeps it out of the test run): `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val splash = launch()
        screenshot(splash, "1-splash")
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        screenshot(start(next), "2-login")
    }

    companion object {
        /** Starts the activity that the manifest names MAIN/LAUNCHER, as a launcher would. */
        fun launch(): Activity {
            val application = RuntimeEnvironment.getApplication()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.packageName)
            val info = application.packageManager.queryIntentActivities(intent, 0).single().activityInfo
            return start(intent.setClassName(info.packageName, info.name))
        }

        @Suppress("UNCHECKED_CAST")
        fun start(intent: Intent): Activity {
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        fun screenshot(activity: Activity, name: String) {
            val view: View = activity.window.decorView
            val width = View.MeasureSpec.makeMeasureSpec(view.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY)
            val height = View.MeasureSpec.makeMeasureSpec(view.resources.displayMetrics.heightPixels, View.MeasureSpec.EXACTLY)
            view.measure(width, height)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${file.absolutePath}")
        }
    }
}
