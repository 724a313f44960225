/*
 * Holds an external profile: unique id, nickname, sex as an int, city, country and avatar.
 */
package com.collection.hobbist.entity;

public class UserWechatEntity {

    public String uniqueId;
    public String nickName;
    public int sex;
    public String city;
    public String country;
    public String avatar;
}
