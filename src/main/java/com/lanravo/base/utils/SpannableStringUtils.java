package com.lanravo.base.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text from pieces with their own colours: getBuilder(first piece), then for each piece
 * its colour and the next piece, and create().
 */
public class SpannableStringUtils {

    public static Builder getBuilder(String text, Context context) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int pieceStart;

        Builder(String text) {
            builder.append(text);
        }

        /** Colours the piece added last. */
        public Builder setForegroundColor(int color) {
            builder.setSpan(new ForegroundColorSpan(color), pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder append(CharSequence text) {
            pieceStart = builder.length();
            builder.append(text);
            return this;
        }

        public SpannableStringBuilder create() {
            return builder;
        }
    }
}
