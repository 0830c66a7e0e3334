package com.brirolio.caramaps.customcomponents;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text shrinks as it grows: the text size from the layout is the largest used,
 * and while the text typed no longer fits the field's height at that size, it is made smaller,
 * down to 10sp (then the field scrolls as usual). Used for the comment typed in the spot card's
 * tab bar.
 */
public class AutoResizeEditText extends AppCompatEditText {

    private static final float MIN_TEXT_SIZE_SP = 10f;

    /** Sizes in pixels; 0 until the constructor has run (TextView's own constructor sets the text first). */
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoResizeEditText(Context context) {
        super(context);
        init();
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        mMinTextSize = Math.min(min, mMaxTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }

    /** The largest size, from the layout's down to the minimum, at which the whole text fits the field. */
    private void resizeText() {
        if (mMaxTextSize <= 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: onSizeChanged comes back here.
            return;
        }
        CharSequence text = getText();
        float size = mMaxTextSize;
        if (text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(getPaint());
            while (size > mMinTextSize) {
                paint.setTextSize(size);
                StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                if (layout.getHeight() <= height) {
                    break;
                }
                size = Math.max(mMinTextSize, size - 1f);
            }
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
