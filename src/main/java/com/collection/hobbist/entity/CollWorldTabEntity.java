/*
 * Pairs a tab name with an integer count, both public fields.
 */
package com.collection.hobbist.entity;

public class CollWorldTabEntity {

    public String tab_name;
    public int count_num;
}
