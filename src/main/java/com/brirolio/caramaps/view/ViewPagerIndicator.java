package com.brirolio.caramaps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one for each page, the dot of the page shown filled white and
 * the others half transparent (it sits over the spot's photo slideshow). The owner keeps it in
 * step: setNumberPages when the pager gets its pages, setCurrentPage on each page change.
 */
public class ViewPagerIndicator extends View {

    private static final int DOT_DIAMETER_DP = 8;
    private static final int DOT_GAP_DP = 6;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotGap;

    private int numberPages;
    private int currentPage;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = DOT_DIAMETER_DP * density;
        dotGap = DOT_GAP_DP * density;
        selectedPaint.setColor(Color.WHITE);
        otherPaint.setColor(Color.argb(128, 255, 255, 255));
    }

    /** One dot per page; a negative count is taken as none. The current page stays within the new count. */
    public void setNumberPages(int numberPages) {
        this.numberPages = Math.max(0, numberPages);
        this.currentPage = clamp(currentPage);
        requestLayout();
        invalidate();
    }

    /** Fills the dot of this page (0-based); a page outside the count selects the nearest dot. */
    public void setCurrentPage(int page) {
        int clamped = clamp(page);
        if (clamped != currentPage) {
            currentPage = clamped;
            invalidate();
        }
    }

    private int clamp(int page) {
        if (numberPages == 0 || page < 0) {
            return 0;
        }
        return Math.min(page, numberPages - 1);
    }

    private float rowWidth() {
        return numberPages == 0 ? 0 : numberPages * dotDiameter + (numberPages - 1) * dotGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberPages == 0) {
            return;
        }
        // The row is centred in the space inside the padding.
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = dotDiameter / 2f;
        float x = getPaddingLeft() + (innerWidth - rowWidth()) / 2f + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < numberPages; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : otherPaint);
            x += dotDiameter + dotGap;
        }
    }
}
