package com.collection.hobbist.common.utils.event;

/**
 * The language picked: an ordinal of SettingActivity.MultiLanguage.
 */
public class ChooseLanguageEvent {
    /**
     * Tied to the order of MultiLanguage's constants; reordering them changes which language a
     * value means.
     */
    private final int language;

    public ChooseLanguageEvent(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }
}
