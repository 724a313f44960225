/*
 * Carries one banner item as public mutable fields with no logic; height, width, viewType and
 * post_type are ints that default to 0.
 */
package com.collection.hobbist.entity;

public class BannerEntity {

    public String id;
    public String post_id;
    public String item_id;
    public String item_pic_id;
    public String uid;
    public String dt;
    public String t_nickname;
    public String content;
    public String t_avatar;
    public String oss_url;
    public String title;
    public int height;
    public int width;
    /**
     * Defaults to false and is changed by no code in this class.
     */
    public boolean isSelected;
    public int viewType;
    public int post_type;
}
