package com.beltetec.tmcapp.objects;

/**
 * One scan recorded in check-clear mode. The id is the reply's time in epoch milliseconds.
 */
public class Report {

    private long id;
    private String code;
    private String value;
    private String currency;
    private double price;

    public Report(long id, String code, String value, String currency, double price) {
        this.id = id;
        this.code = code;
        this.value = value;
        this.currency = currency;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public double getPrice() {
        return price;
    }
}
