/*
 * Represents a contact with a name and mobile number plus two boolean flags, checked and disabled,
 * and can also wrap a list of further ContactBean objects under the "contacts" key, so one object
 * can hold a whole list. It is Parcelable; the Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactBean extends ResponseBean implements Parcelable
{

    /**
     * Same type as the enclosing class, so parcelling recurses into each element, including that
     * element's own contactBeanList.
     */
    @SerializedName("contacts")
    private List<ContactBean>  contactBeanList ;
    @SerializedName("name")
    private String name ;
    @SerializedName("mobile")
    private String  number ;

    public ContactBean()
    {
    }

    private boolean  isChecked ;

    private boolean isDisabled ;




    protected ContactBean(Parcel in)
    {
        super() ;
        name = in.readString() ;
        number = in.readString() ;
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isChecked = in.readByte() != 0 ;
        isDisabled = in.readByte() != 0 ;
        // Passing this class's own CREATOR builds each nested contact through this same
        // constructor.
        contactBeanList = in.createTypedArrayList(CREATOR) ;
    }

    public static final Creator<ContactBean>  CREATOR =new Creator<ContactBean>()
    {
        public ContactBean createContactBean(Parcel in)
        {
            return new ContactBean(in) ;
        }

        public ContactBean[] createContactBeanArray(int size)
        {
            return new ContactBean[size] ;
        }

        @Override
        public ContactBean createFromParcel(Parcel in)
        {
            return createContactBean(in) ;
        }

        @Override
        public ContactBean[] newArray(int size)
        {
            return createContactBeanArray(size) ;
        }
    } ;

    public List<ContactBean> getContactBeanList()
    {
        return contactBeanList ;
    }

    public String getName()
    {
        return name ;
    }

    public String getNumber()
    {
        return number ;
    }

    public boolean isChecked()
    {
        return isChecked ;
    }

    public boolean isDisabled()
    {
        return isDisabled ;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked ;
    }

    public void setContactBeanList(List<ContactBean> contactBeanList)
    {
        this.contactBeanList = contactBeanList ;
    }

    public void setDisabled(boolean disabled)
    {
        isDisabled = disabled ;
    }

    public void setName(String name)
    {
        this.name = name ;
    }

    public void setNumber(String number)
    {
        this.number = number ;
    }

    @Override
    public String toString()
    {
        return "ContactBean{" + "contactBeanList=" + contactBeanList + ", name='" + name + '\'' + ", number='" + number + '\'' + ", isChecked=" + isChecked + ", isDisabled=" + isDisabled + '}' ;
    }

    @Override
    public int describeContents()
    {
        return 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name) ;
        dest.writeString(number) ;
        dest.writeByte((byte) (isChecked ? 1 : 0)) ;
        dest.writeByte((byte) (isDisabled ? 1 : 0)) ;
        // Written last to match the constructor; a null list is written as length -1 and read back
        // as null.
        dest.writeTypedList(contactBeanList) ;
    }
}
