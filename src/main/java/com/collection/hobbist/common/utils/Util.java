package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.collection.hobbist.entity.TapEntity;
import com.collection.hobbist.view.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the agreement text's links and for laying out tap grids.
 */
public class Util {
    private static final String AGREEMENT_URL = "http://203.0.113.10:8000/user_agreement";
    private static final String PRIVACY_URL = "http://203.0.113.10:8000/privacy_policy";

    /**
     * Makes [start1, end1) a link to the user agreement and [start2, end2) a link to the privacy
     * policy, each opened in WebActivity.
     */
    public static CharSequence setSpannableText(Context context, SpannableStringBuilder builder,
                                                int start1, int end1, int start2, int end2) {
        // Both ranges must lie inside the builder, or setSpan throws; the TextView also needs a
        // LinkMovementMethod for the links to respond to taps.
        builder.setSpan(webLink(context, AGREEMENT_URL), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(webLink(context, PRIVACY_URL), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static ClickableSpan webLink(final Context context, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class).putExtra("intent_web_url", url);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or the call throws.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Takes a list sorted by index and fills each missing index between two entries with a blank
     * TapEntity (no id, no item_id), which the grid draws as an empty cell.
     */
    public static List<TapEntity> getTapEntity(List<TapEntity> list) {
        List<TapEntity> result = new ArrayList<>();
        for (TapEntity entity : list) {
            // Indices 0, 1, 4 become 0, 1, 2 (blank), 3 (blank), 4. Gaps before the first entry
            // are not filled, and duplicate or descending indices are kept as they come.
            while (!result.isEmpty() && result.get(result.size() - 1).index + 1 < entity.index) {
                TapEntity blank = new TapEntity();
                blank.index = result.get(result.size() - 1).index + 1;
                result.add(blank);
            }
            result.add(entity);
        }
        return result;
    }
}
