/*
 * Holds a user profile as public fields: account, contact, status and timestamp strings, with
 * state as the only int. Two id fields (userId, uid) and two avatar fields (avatar, t_avatar) sit
 * side by side, and nothing here ties each pair together.
 */
package com.collection.hobbist.entity;

/**
 * 用户对象实体
 */
public class UserEntity {

    public String userId;
    public String loginName;
    public String mobile;
    public String account;
    public String gender;
    public int state;
    public String vipEndTime;
    public String mail;
    public String birthday;
    public String present;
    public String dept;
    public String userType;
    public String status;
    public String loginTime;
    public String createTime;
    public String upTime;
    public String uid;
    public String t_nickname;
    public String t_avatar;
    public String avatar;
    /**
     * A plain public string, so any holder of this object can read or replace the token.
     */
    public String jwtToken;
}
