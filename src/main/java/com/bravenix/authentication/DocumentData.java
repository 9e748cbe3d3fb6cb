/*
 * Holds one document field definition read from JSON through Gson's @SerializedName mapping,
 * together with an expiry date and the DocumentImage entries attached to it, and passes it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same ten strings and then the image list in the same order. A new field has to be added at the
 * same position in both.
 */
package com.bravenix.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DocumentData implements Parcelable {


    /**
     * All server values, including counts and flags such as max_image_count and is_mandatory, are
     * kept as raw strings; no conversion happens here.
     */
    @SerializedName("field_label")
    private String fieldLabel;

    @SerializedName("field_key")
    private String fieldKey;

    @SerializedName("directory_name")
    private String directoryName;

    @SerializedName("type")
    private String type;

    @SerializedName("to_show_expiry_date")
    private String showExpiryDate;

    @SerializedName("is_mandatory")
    private String isFieldMandatory;

    @SerializedName("max_image_count")
    private String maxImage;

    @SerializedName("min_image_count")
    private String minImage;

    @SerializedName("expiry_date_key")
    private String expiryDateKey;

    private String expiryDate = "";

    /**
     * Package-private, so classes in this package can reach the list directly as well as through
     * the getter and setter.
     */
    List<DocumentImage> documentImageList = new ArrayList<>();

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any mismatch would
     * shift every later string into the wrong field.
     */
    protected  DocumentData(Parcel in) {
        fieldLabel = in.readString();
        fieldKey = in.readString();
        directoryName = in.readString();
        type = in.readString();
        showExpiryDate = in.readString();
        isFieldMandatory = in.readString();
        maxImage = in.readString();
        minImage = in.readString();
        expiryDateKey = in.readString();
        expiryDate = in.readString();
        // The list is rebuilt with DocumentImage.CREATOR, so each image comes back without its
        // File, which DocumentImage does not write.
        documentImageList = in.createTypedArrayList(DocumentImage.CREATOR);
    }

    /**
     * Android looks up this static CREATOR to rebuild DocumentData from a Parcel, including inside
     * typed lists and arrays.
     */
    public static final Parcelable.Creator<DocumentData> CREATOR = new Parcelable.Creator<DocumentData>() {
        @Override
        public DocumentData createFromParcel(Parcel in) {
            return new DocumentData(in);
        }

        @Override
        public DocumentData[] newArray(int size) {
            return new DocumentData[size];
        }
    };



    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public List<DocumentImage> getDocumentImageList() {
        return documentImageList;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getExpiryDateKey() {
        return expiryDateKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getIsFieldMandatory() {
        return isFieldMandatory;
    }

    public String getMaxImage() {
        return maxImage;
    }

    public String getMinImage() {
        return minImage;
    }

    public String getShowExpiryDate() {
        return showExpiryDate;
    }

    public String getType() {
        return type;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setDocumentImageList(List<DocumentImage> documentImageList) {
        this.documentImageList = documentImageList;
    }


    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExpiryDateKey(String expiryDateKey) {
        this.expiryDateKey = expiryDateKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setIsFieldMandatory(String isFieldMandatory) {
        this.isFieldMandatory = isFieldMandatory;
    }

    public void setMaxImage(String maxImage) {
        this.maxImage = maxImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public void setShowExpiryDate(String showExpiryDate) {
        this.showExpiryDate = showExpiryDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DocumentData{" +
                "fieldLabel='" + fieldLabel + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", directoryName='" + directoryName + '\'' +
                ", type='" + type + '\'' +
                ", showExpiryDate='" + showExpiryDate + '\'' +
                ", isFieldMandatory='" + isFieldMandatory + '\'' +
                ", maxImage=" + maxImage +
                ", expiryDate='" + expiryDate + '\'' +
                ", documentImageList=" + documentImageList +
                '}';
    }



    /**
     * flags is not used. The image list goes last through writeTypedList, matching
     * createTypedArrayList in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldLabel);
        dest.writeString(fieldKey);
        dest.writeString(directoryName);
        dest.writeString(type);
        dest.writeString(showExpiryDate);
        dest.writeString(isFieldMandatory);
        dest.writeString(maxImage);
        dest.writeString(minImage);
        dest.writeString(expiryDateKey);
        dest.writeString(expiryDate);
        dest.writeTypedList(documentImageList);
    }
}
