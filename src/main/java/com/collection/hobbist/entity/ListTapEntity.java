/*
 * Groups a list of TapEntity items with type, tag and year strings and a count, plus col_num as an
 * int and img_ratio as a double.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class ListTapEntity {
    public List<TapEntity> list;
    public int type_count;
    public String desc;
    public String item_type;
    public String type_tag;
    public String release_year;
    public int col_num;
    /**
     * A double, so it keeps fractional ratios; an unset value stays 0.0.
     */
    public double img_ratio;

    @Override
    public String toString() {
        // col_num and img_ratio are left out; the list prints through each TapEntity's own
        // toString, which shows only id and index.
        return "ListTapEntity{" +
                "list=" + list +
                ", type_count=" + type_count +
                ", desc='" + desc + '\'' +
                ", item_type='" + item_type + '\'' +
                ", type_tag='" + type_tag + '\'' +
                ", release_year='" + release_year + '\'' +
                '}';
    }
}
