package com.collection.hobbist.common.utils.event;

/**
 * One image finished uploading to OSS.
 */
public class ImageUploadSuccessEvent {
}
