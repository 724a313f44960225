/*
 * Holds one record tied to a post, with its owner, creation time, content, and the owner's
 * nickname and avatar.
 */
package com.collection.hobbist.entity;

public class LikeCommentEntity {

    public String id;             //记录ID
    public String uid;            //记录所有者
    public String post_id;        //帖子ID
    public String dt;             //创建时间
    public String content;        //内容
    public String t_nickname;
    public String t_avatar;
}
