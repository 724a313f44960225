/*
 * An EditText whose cursor and span positions are clamped to the current text length before they
 * are applied. A position past the end, for example after the text was shortened, lands at the
 * end.
 */
package com.collection.hobbist.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 将光标和span的位置限制在文本长度以内
 */
@SuppressLint("AppCompatCustomView")
public class SuggestionEditText extends EditText {
    public SuggestionEditText(Context context) {
        super(context);
    }

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCursorPosition_internal(int start, int end) {
        // With 5 chars, a request for (3, 9) selects 3..5. Values at or below the length pass
        // unchanged.
        Selection.setSelection(getText(), Math.min(start, getText().length()), Math.min(end, getText().length()));
    }

    @Override
    public void setSpan_internal(Object span, int start, int end, int flags) {
        // Both span ends are clamped to the text length, like the cursor positions above.
        getText().setSpan(span, Math.min(start, getText().length()), Math.min(end, getText().length()), flags);
    }
}
