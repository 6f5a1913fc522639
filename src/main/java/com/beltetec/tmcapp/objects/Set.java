/*
 * Serializable holder for a voucher set block, with its name, VSID, price and currency code read
 * by Gson under their own keys. The three-argument constructor fills VSID, price and currency but
 * not the name. The name stays null until setVoucher_Set_Name or Gson fills it.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Inside this package, the name Set refers to this class, unless a file imports java.util.Set by
 * single-type import, which then takes precedence.
 */
public class Set implements Serializable {
    @SerializedName("Voucher_Set_Name")
    @Expose
    private String Voucher_Set_Name;

    @SerializedName("VSID")
    @Expose
    private String vSID;
    /**
     * Primitive double, so a missing Price key leaves 0.0.
     */
    @SerializedName("Price")
    @Expose
    private double price;
    @SerializedName("Currency_Code")
    @Expose
    private String currencyCode;

    public String getVoucher_Set_Name() {
        return Voucher_Set_Name;
    }

    public void setVoucher_Set_Name(String Voucher_Set_Name) {
        this.Voucher_Set_Name = Voucher_Set_Name;
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public Set() {
    }

    public Set(String vSID, double price, String currencyCode) {
        this.vSID = vSID;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    /**
     *
     * @return
     * The vSID
     */
    public String getVSID() {
        return vSID;
    }

    /**
     *
     * @param vSID
     * The VSID
     */
    public void setVSID(String vSID) {
        this.vSID = vSID;
    }

    /**
     *
     * @return
     * The price
     */
    public double getPrice() {
        return price;
    }

    /**
     *
     * @param price
     * The Price
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     *
     * @return
     * The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     *
     * @param currencyCode
     * The Currency_Code
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

}
