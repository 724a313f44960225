/*
 * Holds one item's descriptive strings plus a list of extra key, title and value rows.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class TapeDetailEntity {

    public String create_user;
    public String item_class;
    public String type_tab;
    public String item_type;
    public String create_dt;
    public String item_name;
    public String type_tag;
    public String item_desc;
    /**
     * Each row is a TapeResumeEntity holding a key, a title and a value.
     */
    public List<TapeResumeEntity> more_info;
}
