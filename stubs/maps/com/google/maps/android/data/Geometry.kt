/*
 * Stand-in for android-maps-utils' Geometry (the map renderer it draws on needs Google Play
 * services and is not rebuilt here): the type of a KML placemark's shape.
 */
package com.google.maps.android.data

interface Geometry<T>
