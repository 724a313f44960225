/*
 * Holds one post with its author's nickname and avatar; oss_url here is a list of strings, not a
 * single string.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class PostEntity {
    public String id;
    public String uid;
    public String item_id;
    public String content;
    public String create_dt;
    public String t_nickname;
    public String t_avatar;
    public List<String> oss_url;

    public int verified;
}
