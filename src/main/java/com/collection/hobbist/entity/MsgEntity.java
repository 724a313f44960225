/*
 * Holds one message entry; is_read, num and message_type are ints, while msg_num is kept as a
 * string.
 */
package com.collection.hobbist.entity;

public class MsgEntity {
    public int is_read;
    public int num;
    public String dt;
    public String post_id;
    public String send_uid;
    public String t_nickname;
    public String formatedTitle;
    public String oss_url;
    public String msg_num;
    public int message_type;

}
