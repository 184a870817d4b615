/*
 * Measures text off screen with StaticLayout, using this view's paint, spacing and padding. It
 * then builds a spanned string ending in a clickable label whose click flips mExpanded and
 * rebuilds through show. mText and mExpanded are the only state, and setCloseText always resets to
 * the folded form.
 */
package com.qualevo.latte_ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * A TextView for long posts. Text given to setCloseText is cut to three lines ending in
 * "...展开" (expand); tapping that label shows the whole text followed by "收起" (close), which
 * folds it again. The lines are measured against the width passed to initWidth, which callers
 * set before the text. Text that fits in three lines is shown as it is.
 */
public class ExpandTextView extends AppCompatTextView {

    private static final int MAX_LINES = 3;
    private static final String ELLIPSIS = "...";
    private static final String EXPAND = "展开";
    private static final String CLOSE = "收起";
    private static final int LABEL_COLOR = Color.parseColor("#4A90E2");

    /**
     * Full view width in pixels, padding included. It is 0 until initWidth is called.
     */
    private int mWidth;
    private String mText;
    private boolean mExpanded;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWidth(int width) {
        mWidth = width;
    }

    public void setCloseText(String text) {
        mText = text;
        mExpanded = false;
        show();
    }

    private int lineCount(CharSequence text) {
        // The text area width is the given view width minus the horizontal padding.
        int width = mWidth - getPaddingLeft() - getPaddingRight();
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }

    private void show() {
        // With no usable width, or text that already fits in three lines, the plain text is shown
        // without a label. Because of short-circuiting, StaticLayout is never built with a width
        // of zero or less. Before initWidth, for example, nothing is folded.
        if (mWidth - getPaddingLeft() - getPaddingRight() <= 0 || lineCount(mText) <= MAX_LINES) {
            setText(mText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mExpanded) {
            // The expanded form is the whole text, a space, and then the close label.
            builder.append(mText).append(' ');
            appendLabel(builder, CLOSE);
        } else {
            int width = mWidth - getPaddingLeft() - getPaddingRight();
            StaticLayout layout = new StaticLayout(mText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            // Offset where the third line ends, which is how much text fills three lines unfolded.
            int end = layout.getLineEnd(MAX_LINES - 1);
            // Drops one character at a time until the kept text plus "...展开" fits in three lines.
            // For example, if the third line ends at 120 and the suffix spills onto a fourth line,
            // end goes to 119, 118 and so on, remeasuring each time.
            while (end > 0 && lineCount(mText.substring(0, end) + ELLIPSIS + EXPAND) > MAX_LINES) {
                end--;
            }
            builder.append(mText, 0, end).append(ELLIPSIS);
            appendLabel(builder, EXPAND);
        }
        setText(builder);
        // LinkMovementMethod delivers taps to the ClickableSpan. Without it the label would not
        // respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLabel(SpannableStringBuilder builder, String label) {
        // The span covers only the label and is exclusive at both ends, so it does not spread onto
        // text appended later.
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The click reuses this view's mText and width, switching between the folded and
                // expanded forms.
                mExpanded = !mExpanded;
                show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the label in its colour without the underline that link text gets by
                // default.
                ds.setColor(LABEL_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
