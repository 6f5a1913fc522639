/*
 * Serializable holder for one boxed Integer under the JSON key Free_Person_Count. It is null when
 * the key is absent, so callers must check it before unboxing.
 */
package com.beltetec.tmcapp.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coverage implements Serializable {

    @SerializedName("Free_Person_Count")
    @Expose
    private Integer Free_Person_Count;

    public Coverage(Integer Free_Person_Count) {
        this.Free_Person_Count = Free_Person_Count;
    }

    public Integer getFree_Person_Count() {
        return Free_Person_Count;
    }

    public void setFree_Person_Count(Integer Free_Person_Count) {
        this.Free_Person_Count = Free_Person_Count;
    }

}
