package br.com.raltaren.ui.climate

import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import br.com.raltaren.R
import br.com.raltaren.ui.util.addSettinsMap
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.util.PreferencesUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.data.Geometry
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlMultiGeometry
import com.google.maps.android.data.kml.KmlPolygon
import java.io.ByteArrayInputStream

/**
 * Map of the farm: the KML outline fetched at login is drawn and the camera moved over it.
 */
class MapRainKmlActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_rain_kml)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // The map loads asynchronously, and onMapReady is called once it is available.
        (supportFragmentManager.findFragmentById(R.id.map_rain_kml) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.addSettinsMap(this)

        loadKml()
    }

    private fun loadKml() {
        try {
            // The KML is stored Base64-encoded in preferences at login. With no stored value
            // nothing is drawn.
            PreferencesUtils.getString(PreferencesUtils.KEY_KML_BASE64)?.let {
                val inputStream = ByteArrayInputStream(Base64.decode(it, Base64.DEFAULT))
                val kmlLayer = KmlLayer(mMap, inputStream, this)
                kmlLayer.addLayerToMap()
                moveCameraToKml(kmlLayer)
            }
        } catch (e: Exception) {
            // Any decode or KML parse failure is shown as a toast.
            makeToast(e)
        }
    }

    /**
     * Fits the camera to every polygon of the layer. The screen size is given because the map may
     * not be laid out yet when onMapReady runs. A layer without polygons makes build() throw.
     */
    private fun moveCameraToKml(kmlLayer: KmlLayer) {
        val builder = LatLngBounds.Builder()
        kmlLayer.placemarks.forEach { includeGeometry(it.geometry, builder) }
        includeContainers(kmlLayer.containers, builder)

        val metrics = resources.displayMetrics
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), metrics.widthPixels, metrics.heightPixels, 1))
    }

    private fun includeContainers(containers: Iterable<KmlContainer>, builder: LatLngBounds.Builder) {
        for (container in containers) {
            container.placemarks.forEach { includeGeometry(it.geometry, builder) }
            includeContainers(container.containers, builder)
        }
    }

    private fun includeGeometry(geometry: Geometry<*>?, builder: LatLngBounds.Builder) {
        if (geometry is KmlPolygon) {
            geometry.outerBoundaryCoordinates.forEach { builder.include(it) }
        } else if (geometry is KmlMultiGeometry) {
            geometry.geometryObject.forEach { includeGeometry(it, builder) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Returns to MainClimateActivity, the parent declared in the manifest.
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
