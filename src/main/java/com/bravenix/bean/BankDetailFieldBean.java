/*
 * Holds a response whose BankFields array Gson turns into a list of BankField entries, each with a
 * label, key, value, customer care number and website string. The outer class adds only this list
 * to what ResponseBean carries. Both levels are plain getters and setters plus a toString.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetailFieldBean extends ResponseBean {
    /**
     * The capitalised key BankFields must match exactly, and the list is null when that key is
     * missing.
     */
    @SerializedName("BankFields")
    private List<BankField> bankFieldList;

    public List<BankField> getBankFieldList() {
        return bankFieldList;
    }

    public void setBankFieldList(List<BankField> bankFieldList) {
        this.bankFieldList = bankFieldList;
    }

    @Override
    public String toString() {
        // Prints only the bank field list and leaves out the inherited ResponseBean fields. Each
        // entry prints through BankField.toString.
        return "BankDetailFieldBean{" +
                "bankFieldList=" + bankFieldList +
                '}';
    }

    /**
     * Every entry carries its own customer care number and website next to its label, key and
     * value, rather than holding them once for the whole response.
     */
    public class BankField {

        @SerializedName("field_label")
        private String fieldLabel;
        @SerializedName("field_key")
        private String fieldKey;
        @SerializedName("field_value")
        private String fieldValue;
        @SerializedName("customer_care_number")
        private String customerCareNumber;
        @SerializedName("website")
        private String website;

        public String getCustomerCareNumber() {
            return customerCareNumber;
        }

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public String getWebsite() {
            return website;
        }

        public void setCustomerCareNumber(String customerCareNumber) {
            this.customerCareNumber = customerCareNumber;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        @Override
        public String toString() {
            return "BankField{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", customerCareNumber='" + customerCareNumber + '\'' +
                    ", website='" + website + '\'' +
                    '}';
        }
    }
}
