package com.collection.hobbist.common.utils.event;

/**
 * Take a photo was chosen.
 */
public class OpenCameraEvent {
}
