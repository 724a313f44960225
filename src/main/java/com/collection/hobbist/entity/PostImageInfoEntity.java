/*
 * Describes one image by its URL, with height and width as strings.
 */
package com.collection.hobbist.entity;

public class PostImageInfoEntity {
    public String height;
    public String img_url;
    public String width;
}
