package com.collection.hobbist.common.utils.event;

/**
 * A newer version is available at url.
 */
public class UpdateVersionEvent {
    /**
     * Passed on as given; nothing here checks that it is a valid URL.
     */
    private final String url;

    public UpdateVersionEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
