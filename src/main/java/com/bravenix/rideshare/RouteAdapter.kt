/*
 * Lists alternate routes, each row showing the driver name, a selection mark and two distances:
 * from the current location to the route's pickup point, and from the route's position to that
 * pickup. Tapping a row marks only that route as selected and redraws the list. It then passes the
 * route to the RouteCommunicator and asks it to draw the route's polyline between its pickup point
 * and the pickup coordinates stored in the session.
 */
package com.bravenix.rideshare

import android.content.Context
import android.location.Location
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.Route
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.util.Locale

class RouteAdapter(private val context: Context, private val routes: ArrayList<Route>,
                   internal val routeCommunicator: RouteCommunicator, private val currentLocation: Location)
    : RecyclerView.Adapter<RouteAdapter.RouteViewHolder>() {

    private val sessionManager: SessionManager by lazy { SpaxiApp.getApp().sessionManager }
    private var utils: Utils = Utils(context)
    private val constant: Constant by lazy { SpaxiApp.getApp().constant }

    /**
     * Leaves only the route at position selected. With three routes and position 1, the flags
     * become false, true, false. The whole list is redrawn because the previously selected row can
     * be anywhere.
     */
    internal fun setSelectedRoute(position: Int, selectedRoute: Route) {
        var ind = 0
        for (route in routes) {
            route.isSelected = position == ind
            routes[ind] = route
            ind++
        }
        notifyDataSetChanged()
        routeCommunicator.deliverResultToParentActivity(selectedRoute)
    }


    override fun getItemCount() = routes.size

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        val itemView = holder.itemView!!
        val route = routes[position]

        itemView.findViewById<TextView>(R.id.tvDriverName).text = route.driverName
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the mark.
        itemView.findViewById<View>(R.id.ivSelected).visibility = if (route.isSelected) View.VISIBLE else View.GONE
        // Locale.ENGLISH keeps the decimal separator a dot on any device locale; the distance and
        // unit suffix fill the resource's placeholders.
        itemView.findViewById<TextView>(R.id.tvAwayFromPickup).text = String.format(Locale.ENGLISH,
                itemView.context.getString(R.string.msg_alternate_pickup),
                utils.calculateDistance(this.currentLocation.latitude,
                        this.currentLocation.longitude,
                        route.pickupPoint.lat, route.pickupPoint.lon, "K"), "km")

        // Same format, measured from the route's own latLng to its pickup point; the suffix here
        // is "Km".
        itemView.findViewById<TextView>(R.id.tvDriverAway).text = String.format(Locale.ENGLISH,
                itemView.context.getString(R.string.msg_alternate_route_driver_away_from_pickup),
                utils.calculateDistance(route.latLng.lat, route.latLng.lon, route.pickupPoint.lat,
                        route.pickupPoint.lon, "K"), "Km")
        // The listener captures the position and route from this bind.
        itemView.setOnClickListener {
            setSelectedRoute(position, route)

            // The third point comes from the session's stored pickup strings; parseDouble throws
            // if either is not a number.
            routeCommunicator.setRouteOnMap(route.route,
                    LatLng(route.pickupPoint.lat, route.pickupPoint.lon),
                    LatLng(java.lang.Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                            java.lang.Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)))
            )
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_route, parent, false)
        return RouteViewHolder(view)
    }

    /**
     * Keeps no view references, so onBindViewHolder calls findViewById on every bind.
     */
    class RouteViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
