/*
 * Groups the areas from the JSON arrays out_stations and ondemands, each entry a RestrictionData.
 * Both lists stay null until Gson or a setter fills them. Serializable works for the whole graph
 * because RestrictionData is Serializable too.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Restriction implements Serializable {
    @SerializedName("out_stations")
    private List<RestrictionData> outStations;
    @SerializedName("ondemands")
    private List<RestrictionData> ondemands;

    public List<RestrictionData> getOndemands() {
        return ondemands;
    }

    public List<RestrictionData> getOutStations() {
        return outStations;
    }

    public void setOndemands(List<RestrictionData> ondemands) {
        this.ondemands = ondemands;
    }

    public void setOutStations(List<RestrictionData> outStations) {
        this.outStations = outStations;
    }
}
