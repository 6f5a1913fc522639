/*
 * Adds no fields or behaviour to Checked; both constructors pass their arguments straight to
 * Checked.
 */
package com.beltetec.tmcapp.objects;

public class Cleared extends Checked {

    public Cleared(String code, String time) {
        super(code, time);
    }

    public Cleared(String code, String time, Info info) {
        super(code, time, info);
    }
}
