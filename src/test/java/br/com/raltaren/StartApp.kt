package br.com.raltaren

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.GridView
import android.widget.TextView
import br.com.raltaren.vo.MainModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's part of starting the app, with Robolectric as the device: resolves the launcher
 * activity from the manifest, starts it with the real Application, lets the splash's 5 seconds
 * pass on Robolectric's clock, and writes a PNG of each screen shown to target/screens/.
 * The app talks to the server at -Dserver (default http://127.0.0.1:8080/). Given -Demail and
 * -Dpassword it types them and taps the login button; with -Dsync=true it then taps the main
 * menu's sync entry and prints the rows of the app's database.
 * Not a test (its name keeps it out of the test run): `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Device.pointAt(System.getProperty("server", "http://127.0.0.1:8080/"))
        val splash = launch()
        screenshot(splash, "1-splash")
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        val login = start(application.nextStartedActivity)
        screenshot(login, "2-login")
        val email = System.getProperty("email") ?: return

        login.findViewById<TextView>(R.id.login_email_edit_input).text = email
        login.findViewById<TextView>(R.id.login_password_edit_text).text = System.getProperty("password")
        login.findViewById<View>(R.id.login_button).performClick()
        // The first toast says the login went online; the second tells how it ended.
        Device.waitUntil { application.peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 1 }
        val next = application.nextStartedActivity ?: return println("Login: ${ShadowToast.getTextOfLatestToast()}")
        val main = start(next)
        screenshot(main, "3-main")
        if (System.getProperty("sync") != "true") return

        val grid = main.findViewById<GridView>(R.id.main_grid_view)
        val sync = (0 until grid.count).first { (grid.getItemAtPosition(it) as MainModel).description == main.getString(R.string.txt_sincronization) }
        val toasts = ShadowToast.shownToastCount()
        grid.performItemClick(grid.getChildAt(sync), sync, grid.getItemIdAtPosition(sync))
        Device.waitUntil { ShadowToast.shownToastCount() > toasts }
        println("Sync: ${ShadowToast.getTextOfLatestToast()}")
        screenshot(main, "4-sync")
        val database = RaltarenApplication.database!!.openHelper.readableDatabase
        database.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'tb_%'").use { tables ->
            while (tables.moveToNext()) {
                database.query("SELECT * FROM ${tables.getString(0)}").use { rows ->
                    println("${tables.getString(0)}: ${rows.count} rows")
                    while (rows.moveToNext()) println("  " + (0 until rows.columnCount).joinToString { rows.getColumnName(it) + "=" + rows.getString(it) })
                }
            }
        }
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
