package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One static page; content is the HTML shown in the web view.
 */
public class StaticPagesBean {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
