/*
 * Stand-in for play-services-maps' SupportMapFragment: the map renderer needs Google Play services
 * and is not rebuilt here. The fragment's view is a plain View that shows no map; a tap on it
 * reaches the GoogleMap stand-in with the point tapped (held for the long-press time, a long
 * click).
 */
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private val map = GoogleMap()
    private val callbacks = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = object : View(inflater.context) {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    map.tap(event.x, event.y, event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout())
                }
                return true
            }
        }
        map.view = view
        return view
    }

    /**
     * As with the real map, the callback runs on the main thread once the fragment has resumed,
     * so after the activity's first onResume.
     */
    fun getMapAsync(callback: OnMapReadyCallback) {
        callbacks.add(callback)
        if (isResumed) ready()
    }

    override fun onResume() {
        super.onResume()
        ready()
    }

    private fun ready() {
        val waiting = ArrayList(callbacks)
        callbacks.clear()
        view?.post { waiting.forEach { it.onMapReady(map) } }
    }
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
