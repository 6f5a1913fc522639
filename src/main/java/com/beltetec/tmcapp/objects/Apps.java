package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Apps {
    /**
     * The JSON key "4tix" starts with a digit, so the field carries a leading underscore. The
     * field can be renamed as long as the annotation keeps the key.
     */
    @SerializedName("4tix")
    @Expose
    private _4tix _4tix;

    /**
     * No args constructor for use in serialization
     */
    public Apps() {
    }

    public Apps(_4tix _4tix) {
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
