/*
 * Adds to the response fields inherited from ResponseBean a single nested StaticPagesBean that
 * Gson fills from the "staticpages" key. Its toString prints only that nested value.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaticPageBean extends ResponseBean {

    @Expose
    @SerializedName(value = "staticpages")
    private  StaticPagesBean staticpages;

    public StaticPagesBean getStaticpages() {
        return staticpages;
    }

    public void setStaticpages(StaticPagesBean staticpages) {
        this.staticpages = staticpages;
    }

    @Override
    public String toString() {
        return "StaticPageBean{" +
                "staticpages=" + staticpages +
                '}';
    }
}
