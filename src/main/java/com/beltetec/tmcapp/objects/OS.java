/*
 * Name and version pair that Gson writes under the keys name and version; it has no getters.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OS {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("version")
    @Expose
    private String version;

    public OS(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
