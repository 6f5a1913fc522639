/*
 * Holds a single _4tix value that Gson maps to and from the JSON key "4tix"; its only constructor
 * requires that value, so there is no no-args constructor.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("4tix")
    @Expose
    private _4tix _4tix;

    public AppInfo(_4tix _4tix) {
        this._4tix = _4tix;
    }

    /**
     * @return The _4tix
     */
    public _4tix get4tix() {
        return _4tix;
    }

    /**
     * @param _4tix The 4tix
     */
    public void set4tix(_4tix _4tix) {
        this._4tix = _4tix;
    }

}
