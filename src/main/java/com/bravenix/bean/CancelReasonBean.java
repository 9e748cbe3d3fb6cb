/*
 * Holds a response whose CancelFields array Gson maps to a list of CancelReason entries, each
 * pairing a field_label string with a field_key string, on top of what ResponseBean carries.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelReasonBean extends ResponseBean {

    /**
     * The list is null, not empty, when the CancelFields key is absent.
     */
    @SerializedName("CancelFields")
    private List<CancelReason> cancelReasonList;

    public List<CancelReason> getCancelReasonList() {
        return cancelReasonList;
    }

    public void setCancelReasonList(List<CancelReason> cancelReasonList) {
        this.cancelReasonList = cancelReasonList;
    }

    @Override
    public String toString() {
        // Unlike the other ResponseBean subclasses here, this starts with super.toString(), so the
        // inherited text appears inside the braces before the list.
        return "CancelReasonBean{" +
                super.toString() +
                " cancelReasonList=" + cancelReasonList +
                '}';
    }

    /**
     * Each reason keeps its display label and its key as two separate strings, exactly as the
     * server sent them.
     */
    public class CancelReason {

        @SerializedName("field_label")
        private String fieldLabel;
        @SerializedName("field_key")
        private String fieldKey;

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        @Override
        public String toString() {
            return "CancelReason{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
}
