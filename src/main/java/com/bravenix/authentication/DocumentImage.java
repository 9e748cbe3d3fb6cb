/*
 * Describes one image attached to a document field: its source URI, its File, and the directory,
 * field key and file name it belongs to. Only the four strings travel through a Parcel.
 */
package com.bravenix.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DocumentImage implements Parcelable {

    private String imageUri;
    private File imageFile;
    private String directoryName;
    private String fieldKey;
    private String fileName;

    /**
     * Empty constructor for building an image and filling it through the setters.
     */
    public DocumentImage(){

    }

    /**
     * Reads the strings in the order writeToParcel writes them. imageFile is not in the parcel, so
     * it stays null after unparcelling.
     */
    protected DocumentImage(Parcel in) {
        imageUri = in.readString();
        directoryName = in.readString();
        fieldKey = in.readString();
        fileName = in.readString();
    }

    public static final Creator<DocumentImage> CREATOR = new Creator<DocumentImage>() {
        @Override
        public DocumentImage createFromParcel(Parcel in) {
            return new DocumentImage(in);
        }

        @Override
        public DocumentImage[] newArray(int size) {
            return new DocumentImage[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFileName() {
        return fileName;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public String toString() {
        return "DocumentImage{" +
                "imageUri='" + imageUri + '\'' +
                ", imageFile=" + imageFile +
                ", directoryName='" + directoryName + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    /**
     * The write order imageUri, directoryName, fieldKey, fileName must match the Parcel
     * constructor; imageFile is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUri);
        dest.writeString(directoryName);
        dest.writeString(fieldKey);
        dest.writeString(fileName);
    }
}
