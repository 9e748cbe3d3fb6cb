/*
 * Wraps a list of DocumentData entries read by Gson from the "DocumentFields" key, whose capital
 * letters must match the JSON exactly, and parcels that list alone.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bravenix.authentication.DocumentData;

import java.util.List;

public class DocumentsBean extends ResponseBean implements Parcelable
{

    @SerializedName("DocumentFields")
    private List<DocumentData>  documentDataList ;


    /**
     * Only the list is read, matching writeToParcel, which writes nothing else.
     */
    protected DocumentsBean(Parcel in)
    {
        // Each element is built by DocumentData.CREATOR, so the element type must be Parcelable; a
        // null list that was written comes back as null.
        documentDataList = in.createTypedArrayList(DocumentData.CREATOR) ;
    }

    public static final Creator<DocumentsBean>  CREATOR =new Creator<DocumentsBean>()
    {
        public DocumentsBean createDocumentsBean(Parcel in)
        {
            return new DocumentsBean(in) ;
        }

        public DocumentsBean[] createDocumentsBeanArray(int size)
        {
            return new DocumentsBean[size] ;
        }

        @Override
        public DocumentsBean createFromParcel(Parcel in)
        {
            return createDocumentsBean(in) ;
        }

        @Override
        public DocumentsBean[] newArray(int size)
        {
            return createDocumentsBeanArray(size) ;
        }
    } ;

    @Override
    public int describeContents()
    {
        return 0 ;
    }

    public List<DocumentData> getDocumentDataList()
    {
        return documentDataList ;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList)
    {
        this.documentDataList = documentDataList ;
    }

    @Override
    public String toString()
    {
        // Puts the superclass's toString() output first, then the list, whose elements print
        // through their own toString().
        return "DocumentsBean{" + super.toString() + " documentDataList=" + documentDataList + '}' ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(documentDataList) ;
    }
}
