/*
 * Pairs an int available with a url read from the JSON key "package".
 */
package com.collection.hobbist.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateVersionEntity {

    public int available;
    /**
     * package is a Java keyword, so Gson maps that JSON key here.
     */
    @SerializedName("package")
    public String url;
}
