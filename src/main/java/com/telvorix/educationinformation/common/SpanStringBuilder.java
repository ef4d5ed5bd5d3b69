/*
 * Extends SpannableStringBuilder so that appending null is ignored and appending with a span marks
 * exactly the inserted text, while keeping this type for chained calls.
 */
package com.telvorix.educationinformation.common;

import android.text.SpannableStringBuilder;

public class SpanStringBuilder extends SpannableStringBuilder {
    public SpanStringBuilder() {
        super("");
    }

    public SpanStringBuilder(CharSequence text) {
        super(text, 0, text.length());
    }

    @Override
    public SpanStringBuilder append(CharSequence text) {
        if (text != null) {
            final int start = length();
            replace(start, start, text, 0, text.length());
        }
        return this;
    }

    @Override
    public SpannableStringBuilder append(CharSequence tb, Object o, int flags) {
        return appendSpan(tb, o, flags);
    }

    /**
     * The span runs from the old length to the new one: appending "cd" with a span to "ab" marks
     * positions 2 to 4.
     */
    public SpanStringBuilder appendSpan(CharSequence text, Object what, int flags) {
        if (text != null) {
            final int start = this.length();
            append(text);
            final int end = this.length();
            setSpan(what, start, end, flags);
        }
        return this;
    }

}
