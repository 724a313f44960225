/*
 * Holds one item with id, name, verified as an int, and type.
 */
package com.collection.hobbist.entity;

import com.google.gson.annotations.SerializedName;

public class MineBuildEntity {

    public String item_id;
    public String item_name;
    public int verified;
    public String oss_url;

    /**
     * Gson maps the JSON key "class", a Java keyword, onto classes.
     */
    @SerializedName("class")
    public String classes;
    public String item_type;
}
