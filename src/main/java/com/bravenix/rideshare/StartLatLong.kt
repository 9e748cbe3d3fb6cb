/*
 * Holds a list of points with coordinates, step duration and final distance. setLatlonglist must
 * run before getLatlonglist, or the lateinit read throws.
 */
package com.bravenix.rideshare

class StartLatLong {

    internal lateinit var latlonglist: List<LatLong>

    fun getLatlonglist(): List<LatLong> = latlonglist

    fun setLatlonglist(latlonglist: List<LatLong>) {
        this.latlonglist = latlonglist
    }

    inner class LatLong {
        var stepduration: Int = 0
        var finaldistance: Int = 0
        var latitude: Double = 0.0
        var longitude: Double = 0.0
    }
}
