package com.collection.hobbist.common;

/**
 * App-wide constants.
 */
public class Constant {
    /** OSS object key from (path prefix of bucket_path, uid, file name). */
    public static final String ALI_IMG_END_URL = "%s/%s/%s";
}
