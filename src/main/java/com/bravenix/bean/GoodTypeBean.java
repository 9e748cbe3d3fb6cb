/*
 * Gson model of a goods-type list response. It inherits ResponseBean's fields and adds the list
 * under the "GoodsType" key, and each entry carries a goods type name and its id.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson also reads the fields declared in ResponseBean, so one JSON object fills both the inherited
 * fields and this list.
 */
public class GoodTypeBean extends ResponseBean {

    /**
     * The capitalised key must match the JSON exactly. If it does not, the list stays null, since
     * the field has no initialiser.
     */
    @SerializedName("GoodsType")
    private List<Goodstype> goodstype;

    public List<Goodstype> getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(List<Goodstype> goodstype) {
        this.goodstype = goodstype;
    }

    /**
     * A non-static inner class, so any instance created outside Gson needs an enclosing
     * GoodTypeBean.
     */
    public class Goodstype {

        @SerializedName("goods_type")
        private String goodsType;

        @SerializedName("goods_type_id")
        private String goodsTypeId;

        public String getGoodsType() {
            return goodsType;
        }

        public String getGoodsTypeId() {
            return goodsTypeId;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public void setGoodsTypeId(String goodsTypeId) {
            this.goodsTypeId = goodsTypeId;
        }
    }

}
