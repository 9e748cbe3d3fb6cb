package com.bravenix.rideshare

import com.google.android.gms.maps.model.LatLng
import com.bravenix.bean.Route

/**
 * Lets the route list pass the user's choice and its map drawing back to the host screen.
 */
interface RouteCommunicator{

    /**
     * Receives the route the user selected in the list
     */
    fun deliverResultToParentActivity(route: Route)

    /**
     * Sets the given encoded route polyline with its pickup and drop points on the map
     */
    fun setRouteOnMap(encodedPolyLine: String, alternatePickup: LatLng, alternateDrop: LatLng)

}
