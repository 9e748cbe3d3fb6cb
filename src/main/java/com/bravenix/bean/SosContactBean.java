package com.bravenix.bean;

/**
 * An emergency contact about to be sent: name and full number with country code.
 */
public class SosContactBean {

    private String name;
    private String number;

    public SosContactBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "SosContactBean{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
