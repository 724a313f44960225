/*
 * Holds one item with id, position index, count, name and several image URL strings.
 */
package com.collection.hobbist.entity;

import com.google.gson.annotations.SerializedName;

public class TapEntity {

    public String id;

    public int index;
    public int count;
    public String item_id;
    public String item_name;
    public String cover_url;
    public String cover_img;
    public String oss_url;
    /**
     * class is a Java keyword, so Gson reads the JSON key "class" into itemClass.
     */
    @SerializedName("class")
    public String itemClass;

    @Override
    public String toString() {
        // Reports only id and index; every other field is left out of the output.
        return "TapEntity{" +
                ", id='" + id + '\'' +
                ", index=" + index +
                '}';
    }
}
