package tomato.temperature300.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Styles parts of one text: create with the whole text, append picks the next place where a part
 * stands in it, and the style calls apply to that part.
 */
public class SpanUtil {

    private final SpannableString mText;
    private int mStart;
    private int mEnd;

    private SpanUtil(String whole) {
        mText = new SpannableString(whole);
    }

    public static SpanUtil create(String whole) {
        return new SpanUtil(whole);
    }

    /** A part that is not found after the previous one styles nothing. */
    public SpanUtil append(String part) {
        int start = mText.toString().indexOf(part, mEnd);
        if (start < 0) {
            mStart = mEnd;
        } else {
            mStart = start;
            mEnd = start + part.length();
        }
        return this;
    }

    public SpanUtil setTextStyle(Typeface typeface) {
        return span(new StyleSpan(typeface.getStyle()));
    }

    public SpanUtil setTextColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public void into(TextView textView) {
        textView.setText(mText);
    }

    private SpanUtil span(Object what) {
        if (mEnd > mStart) {
            mText.setSpan(what, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
