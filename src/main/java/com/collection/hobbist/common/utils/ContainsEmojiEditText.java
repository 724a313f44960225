/*
 * Each constructor appends one emoji-rejecting InputFilter after the filters already set, so
 * existing filters such as a length limit keep working.
 */
package com.collection.hobbist.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * EditText that drops any input containing emoji.
 */
@SuppressLint("AppCompatCustomView")
public class ContainsEmojiEditText extends EditText {
    public ContainsEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // Copying into one extra slot keeps the existing filters, such as a maxLength filter the
        // super constructor set from XML.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) ->
                StringUtils.containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
        setFilters(filters);
    }
}
