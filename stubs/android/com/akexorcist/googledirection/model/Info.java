// Stand-in for the Google Direction library: a distance or duration with its display text.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
