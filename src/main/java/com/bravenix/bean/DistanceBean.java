package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Distance matrix reply: rows of elements, each with a distance and a duration (text and value).
 */
public class DistanceBean {

    @SerializedName("rows")
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        @SerializedName("elements")
        private List<Elements> elements;

        public List<Elements> getElements() {
            return elements;
        }
    }

    public static class Elements {
        @SerializedName("distance")
        private Distance distance;
        @SerializedName("duration")
        private Distance duration;

        public Distance getDistance() {
            return distance;
        }

        public Distance getDuration() {
            return duration;
        }
    }

    /**
     * Also used for the duration: value is metres for a distance, seconds for a duration.
     */
    public static class Distance {
        @SerializedName("text")
        private String text;
        @SerializedName("value")
        private long value;

        public String getText() {
            return text;
        }

        public long getValue() {
            return value;
        }
    }
}
