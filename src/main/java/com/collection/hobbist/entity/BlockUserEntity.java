/*
 * Holds one block record as six public string fields with no behaviour.
 */
package com.collection.hobbist.entity;

public class BlockUserEntity {

    public String id;
    public String uid;
    public String block_uid;
    public String dt;
    public String t_nickname;
    public String t_avatar;
}
