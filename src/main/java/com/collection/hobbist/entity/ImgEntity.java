/*
 * Describes one image by its URL, with height and width kept as strings.
 */
package com.collection.hobbist.entity;

public class ImgEntity {
    public String height;
    public String width;
    public String img_url;
}
