/*
 * Holds credential strings (key id, secret, security token, expiration) together with a bucket
 * path and a region.
 */
package com.collection.hobbist.entity;

public class ImageResultEntity {

    public String Expiration;
    public String AccessKeySecret;
    public String AccessKeyId;
    public String SecurityToken;

    public String bucket_path;

    public String region;

}
