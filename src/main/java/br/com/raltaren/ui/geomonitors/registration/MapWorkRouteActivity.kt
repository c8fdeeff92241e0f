/*
 * Shows today's work-route records on a Google map, with one coloured line per map key and a start
 * marker for each. onCreate asks for the map asynchronously and sets up the view model and GPS
 * tracker. onMapReady stores the map and starts loading; loadWorkRouter observes the view model's
 * result and passes its content to createLines. onResume clears the map and reloads, but only once
 * the map exists. The tracker is started in onStart and stopped in onDestroy.
 */
package br.com.raltaren.ui.geomonitors.registration

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.util.GPSTrackerPresenter
import br.com.raltaren.ui.util.addSettinsMap
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.WorkRouteRegistryViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.WorkRouteRegistryVo

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

import java.util.Random

class MapWorkRouteActivity : AppCompatActivity(), OnMapReadyCallback, GPSTrackerPresenter.LocationListener {

    /**
     * Set only in onMapReady, so any code that can run earlier checks isInitialized first.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var workRouteRegistryViewModel: WorkRouteRegistryViewModel

    private var gpsTracker: GPSTrackerPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_work_route)

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_work_route) as SupportMapFragment
        // The map arrives later through onMapReady, so route loading cannot start here.
        mapFragment.getMapAsync(this)
        workRouteRegistryViewModel = ViewModelProviders.of(this).get(WorkRouteRegistryViewModel::class.java)

        // The activity passes itself twice, so the tracker's location callbacks land in this
        // class's overrides.
        this.gpsTracker = GPSTrackerPresenter(this, this)

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.addSettinsMap(this)
        loadWorkRouter()
    }

    private fun loadWorkRouter() {
        // If the map is not ready yet, this does nothing; onMapReady calls it again once the map
        // exists.
        if (this::mMap.isInitialized) {
            showProgress()

            // The observer is bound to this activity's lifecycle. On success the content map is
            // drawn; otherwise the message is shown as a toast.
            workRouteRegistryViewModel.findWorkRouteRegistryToMap(DateUtils.now()).observe(this, Observer { utils ->
                hideProgress()
                if (utils.sucess) {
                    createLines(utils.content)
                } else {
                    makeToast(utils.messenger!!)
                }
            })
        }
    }

    /**
     * A null map draws nothing. Each entry's records are sorted by dtRegistry before drawing. For
     * example, records at times 10, 5 and 8 give the path 5 → 8 → 10, and the marker goes on the
     * record at time 5.
     */
    private fun createLines(map: Map<Long, List<WorkRouteRegistryVo>>?) {
        map?.let {
            var first = true
            it.entries.forEach { entry ->
                // Generate random Color
                val r = Random()
                // Alpha 255 keeps the line fully opaque, and each colour channel is drawn from 0
                // to 255.
                val color: Int = Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256))

                // Add polyline
                val locations = arrayListOf<LatLng>()
                val values = entry.value.sortedBy { vo ->
                    vo.dtRegistry
                }
                values.forEach { vo ->
                    locations.add(LatLng(vo.latitude!!, vo.longitude!!))
                    // first is shared across all entries, so the camera moves only to the first
                    // point of the first entry in iteration order.
                    if (first) {
                        first = false
                        this.gpsTracker?.animateToCurrentLocation(mMap, LatLng(vo.latitude!!, vo.longitude!!))
                    }
                }

                // Each polyline is clickable and gets the first record's date as its tag below.
                val polyline = mMap.addPolyline(
                    PolylineOptions()
                        .clickable(true)
                        .addAll(locations)
                        .width(10F)
                        .geodesic(true)
                        .color(color)
                )
                // The tag is set only when the first record has a date.
                values[0].dtRegistry?.let {
                    polyline.tag = DateUtils.format(it, "dd/MM/yyyy")
                }
                polyline.startCap = RoundCap()
                // The start marker sits on the earliest record, with that record's date as its
                // snippet.
                mMap.addMarker(MarkerOptions().position(LatLng(values[0].latitude!!, values[0].longitude!!))
                    .title(getString(R.string.txt_begin))
                    .snippet(DateUtils.format(values[0].dtRegistry!!, "dd/MM/yyyy")))
            }
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it requests both
     * and returns false.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        val permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED || permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                ConstantsUI.REGISTRY_PRAGUE_DISEASE_CODE)
            return false
        }
        return true
    }

    /**
     * The tracker is started here without a permission check in this method.
     */
    @SuppressLint("MissingPermission")
    override fun onStart() {
        super.onStart()
        this.gpsTracker?.onStart()
    }

    override fun onResume() {
        super.onResume()

        if (this::mMap.isInitialized) {
            // Clearing first removes the earlier lines and markers, so redrawing does not stack
            // duplicates. Colours are picked again on each resume.
            mMap.clear()
            loadWorkRouter()
        }
    }

    override fun onDestroy() {
        // Location updates are stopped before the activity is torn down.
        this.gpsTracker?.stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * Only forwards to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tracker errors are ignored here.
     */
    override fun locationError(msg: String) {
    }

    /**
     * Location fixes are ignored; the camera moves only from stored records.
     */
    override fun onLocationFound(location: Location?) {
    }
    /**
     * Runs the same check as checkRequiredLocationPermission but returns nothing.
     */
    private fun setupPermissions() {
        val permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED || permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), ConstantsUI.REGISTRY_PRAGUE_DISEASE_CODE)
        }
    }

}
