package com.brirolio.caramaps;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's default (LEGACY) graphics measure text (measureText) but leave the bounds of a
 * text empty; the app sizes texts with getTextBounds (Popup, Aire). This gives the bounds the
 * width that measureText gives, as a device would.
 */
@Implements(Paint.class)
public class TextBoundsShadowPaint extends ShadowPaint {

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, 0, (int) Math.ceil(measureText(text, start, end)), 10);
    }
}
