package com.collection.hobbist.common.utils.event;

/**
 * Pick from the gallery was chosen.
 */
public class OpenGalleryEvent {
}
