/*
 * Plain holder for a country's calling code, name and code, with no Parcel or Gson handling of its
 * own.
 */
package com.bravenix.bean;

public class CountryListBean
{

    /**
     * All three fields start as empty strings, so a bean that was never filled returns "" rather
     * than null; the setters still accept null.
     */
    private String  country_calling = "" ;
    private String country_name = "" ;
    private String country_code = "" ;


    public String getCountry_calling()
    {
        return country_calling ;
    }

    public String getCountry_code()
    {
        return country_code ;
    }

    public String getCountry_name()
    {
        return country_name ;
    }

    public void setCountry_calling(String country_calling)
    {
        this.country_calling = country_calling ;
    }

    public void setCountry_code(String country_code)
    {
        this.country_code = country_code ;
    }

    public void setCountry_name(String country_name)
    {
        this.country_name = country_name ;
    }

    @Override
    public String toString()
    {
        return "CountryListBean{" + "country_calling='" + country_calling + '\'' + ", country_name='" + country_name + '\'' + ", country_code='" + country_code + '\'' + '}' ;
    }
}
