/*
 * Holds one key, title and value string triple, as used in TapeDetailEntity.more_info.
 */
package com.collection.hobbist.entity;

public class TapeResumeEntity {

    public String key;
    public String title;
    public String value;
}
