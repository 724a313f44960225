/*
 * Groups a list of posts with a list of user info records.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class PersonalPostEntity {
    public List<DynamicsEntity> post;
    public List<UserEntity> user_info;
}
