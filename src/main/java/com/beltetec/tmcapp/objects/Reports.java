/*
 * Wraps a list of Report entries and returns the same list it was given.
 */
package com.beltetec.tmcapp.objects;

import java.util.List;

public class Reports {

    private List<Report> reports;

    public Reports(List<Report> reports) {
        this.reports = reports;
    }

    public List<Report> getReports() {
        return reports;
    }
}
