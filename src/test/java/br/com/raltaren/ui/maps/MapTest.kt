package br.com.raltaren.ui.maps

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.vo.MainModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tests of the map jobs: they tap the stand-in map's view and set GPS fixes on the device. */
abstract class MapTest : ServerTest() {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Logs in as the GEO user, lets the main menu's first sync bring the farm, grants location. */
    fun syncedMainMenu(): Activity {
        val main = loginToMainMenu()
        awaitToast(context.getString(R.string.msg_sincronization_to_android))
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return main
    }

    /** Taps the grid entry with this icon; returns the start of the activity of that type. */
    fun open(screen: Activity, grid: Int, icon: Int, type: Class<out Activity>): Intent {
        tapEntry(screen, grid, icon)
        return awaitStarted(type)
    }

    /** The fragment's map, once the screen has it. */
    fun map(screen: Activity, fragment: Int): GoogleMap {
        var map: GoogleMap? = null
        ((screen as AppCompatActivity).supportFragmentManager.findFragmentById(fragment) as SupportMapFragment).getMapAsync { map = it }
        Device.waitUntil { map != null }
        return map!!
    }

    /** Taps the map dx pixels right of its centre. */
    fun tapMap(screen: Activity, fragment: Int, dx: Float = 0f) {
        val view = (screen as AppCompatActivity).supportFragmentManager.findFragmentById(fragment)!!.requireView()
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.width / 2f + dx, view.height / 2f, 0))
        }
    }

    /** Sets a GPS fix on the device. */
    fun fix(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
    }
}
