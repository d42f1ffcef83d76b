/*
 * Draws one ring per adapter page, spaced three radii apart and centred across the view's width,
 * and fills the ring of the page the pager reports as selected. setViewPager hooks the view to a
 * pager and reads its current page. After that, onPageSelected keeps paginaActual in step and asks
 * for a redraw, and onDraw reads the page count from the adapter on every draw. The height is
 * fixed in dp, and the width comes from the parent.
 */
package com.telrevan.telrevan.utils.circlePagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of circles under a ViewPager, one per page, with the current page filled. It follows the
 * pager through a page-change listener, so it redraws as the user swipes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int paginaActual;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.GRAY);
        // The 2 dp stroke is scaled by the screen density, so the ring keeps the same visible
        // thickness on any screen.
        paintStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setFillColor(int color) {
        paintFill.setColor(color);
        invalidate();
    }

    /**
     * Called again each time the pager gets a new adapter, so the old listener is dropped first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reading the pager's page here makes the fill match even when the pager is not on page 0
        // at the moment it is attached.
        paginaActual = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or an adapter there is no page count, so nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int paginas = viewPager.getAdapter().getCount();
        float radio = 4 * getResources().getDisplayMetrics().density;
        float espacio = radio * 3;
        // Centres the row. With density 1 the radius is 4 and the gap is 12, so for 3 pages in a
        // 100 px wide view inicio is (100 - 24) / 2 = 38 and the centres fall at 38, 50 and 62.
        float inicio = (getWidth() - espacio * (paginas - 1)) / 2f;
        float centroY = getHeight() / 2f;
        for (int i = 0; i < paginas; i++) {
            float centroX = inicio + i * espacio;
            if (i == paginaActual) {
                canvas.drawCircle(centroX, centroY, radio, paintFill);
            }
            // The ring is drawn after the fill, so its outline stays visible on the selected page.
            canvas.drawCircle(centroX, centroY, radio, paintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for 16 dp but yields to the parent's spec. The width takes the spec's
        // size unless the spec is unspecified.
        int alto = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        paginaActual = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
