/*
 * Holds six string fields that Gson reads from capitalized JSON keys. With no constructor or
 * setters, values come only from deserialization, and any key a reply leaves out leaves its field
 * null.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The holder of a voucher, present in a check or clear reply only for vouchers that have one.
 */
public class Caller implements Serializable {

    @SerializedName("First_Name")
    @Expose
    private String firstName;
    @SerializedName("Last_Name")
    @Expose
    private String lastName;
    @SerializedName("Country_Code")
    @Expose
    private String countryCode;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * Age arrives as a string, so no number parsing happens here.
     */
    @SerializedName("Age")
    @Expose
    private String age;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getAge() {
        return age;
    }
}
