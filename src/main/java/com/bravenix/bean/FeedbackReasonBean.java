/*
 * Serializable Gson model of one feedback reason, holding an id and a display name as strings.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackReasonBean implements Serializable {
    @SerializedName("reason_name")
    private String reasonname;
    @SerializedName("reason_id")
    private String reasonid;

    public String getReasonid() {
        return reasonid;
    }

    public String getReasonname() {
        return reasonname;
    }

    public void setReasonid(String reasonid) {
        this.reasonid = reasonid;
    }

    public void setReasonname(String reasonname) {
        this.reasonname = reasonname;
    }

    /**
     * Lists the id before the name, the reverse of the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "FeedbackReasonBean{" +
                "reasonid='" + reasonid + '\'' +
                ", reasonname='" + reasonname + '\'' +
                '}';
    }
}
