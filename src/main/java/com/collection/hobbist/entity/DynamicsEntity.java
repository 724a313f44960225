/*
 * Holds one post with author, item, counters and image lists as public fields; only isExpand is
 * private, behind a getter and setter.
 */
package com.collection.hobbist.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicsEntity {
    public String id;
    public String uid;
    public String item_id;
    public String content;
    public int liked;
    public String post_type;
    public String item_type;
    public int share_num;
    public String comments;
    public String create_dt;
    public String t_nickname;
    public List<ImgEntity> thumb_img;
    public List<ImgEntity> detail_img;
    public int like_num;
    public String t_avatar;
    public String item_name;

    /**
     * post_type and item_type are strings, so compare them against this "1" constant with equals,
     * not ==.
     */
    public static final String TYPE_IMG = "1";

    public int comment_num;
    /**
     * class is a Java keyword, so Gson maps the JSON key "class" onto itemClass instead.
     */
    @SerializedName("class")
    public String itemClass;
    /**
     * Defaults to false until setExpand is called.
     */
    private boolean isExpand;
    public String verified;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
