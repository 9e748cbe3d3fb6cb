/*
 * Nested Gson mapping of a directions reply, read from routes through legs and steps down to
 * polyline points. A level whose key is missing stays null, so readers must check each level on
 * the way down.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Directions reply: routes, their legs, the legs' steps and each step's encoded polyline.
 */
public class PathBean {

    @SerializedName("routes")
    private List<Routes> routes;

    public List<Routes> getRoutes() {
        return routes;
    }

    public static class Routes {
        @SerializedName("legs")
        private List<Legs> legs;

        public List<Legs> getLegs() {
            return legs;
        }
    }

    public static class Legs {
        @SerializedName("steps")
        private List<Steps> steps;

        public List<Steps> getSteps() {
            return steps;
        }
    }

    public static class Steps {
        @SerializedName("polyline")
        private Polyline polyline;

        public Polyline getPolyline() {
            return polyline;
        }
    }

    public static class Polyline {
        @SerializedName("points")
        private String points;

        /**
         * Returned exactly as received, with no decoding into coordinates here.
         */
        public String getPoints() {
            return points;
        }
    }
}
