/*
 * Fixed-height view that redraws whenever the bound pager changes page. setViewPager must be
 * called before anything is drawn: it registers this view as the pager's page-change listener and
 * copies the current item. After that, onPageSelected keeps mCurrentPage in step and invalidates.
 * onDraw asks the adapter, cast to LabelFormatter, for up to three titles, then paints the footer
 * line and the triangle marker.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title strip that follows a ViewPager: the current page's title in the middle, the previous and
 * next titles at the edges, and a footer line with a marker under the current title. Titles come
 * from the adapter, which must be a LabelFormatter.
 */
public class TitlePageIndicator extends View implements PageIndicator {

	/** The page shown; always kept equal to the pager's current item. */
	public int mCurrentPage;

	private ViewPager pager;
	/**
	 * Only Triangle draws a marker; any other style leaves just the footer line.
	 */
	MarkerStyle markerStyle = MarkerStyle.Triangle;
	/**
	 * Every size is multiplied by this, e.g. the text size of 15 becomes 30 px at density 2.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(15 * density);
		footerPaint.setARGB(255, 255, 84, 0);
		footerPaint.setStrokeWidth(2 * density);
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		// setOnPageChangeListener replaces any listener the pager had before, so page changes
		// reach only this view.
		pager.setOnPageChangeListener(this);
		mCurrentPage = pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is whatever the parent offers; height is text size plus 16 dp, e.g. 30 + 32 = 62
		// px at density 2.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (textPaint.getTextSize() + 16 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with a non-empty adapter is attached.
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
			return;
		}
		// Throws ClassCastException if the adapter does not implement LabelFormatter.
		LabelFormatter titles = (LabelFormatter) pager.getAdapter();
		// The baseline sits 4 dp below one text height, and the footer line lies 1 dp above the
		// bottom edge.
		float baseline = textPaint.getTextSize() + 4 * density;
		float footer = getHeight() - density;
		float centre = getWidth() / 2f;
		// neighbours in grey at the edges, the current title centred in white
		textPaint.setColor(Color.GRAY);
		// Neighbours are drawn only when they exist, so the first page shows no left title and the
		// last page no right title.
		if (mCurrentPage > 0) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(titles.formatLabel(mCurrentPage - 1), 4 * density, baseline, textPaint);
		}
		if (mCurrentPage < pager.getAdapter().getCount() - 1) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(titles.formatLabel(mCurrentPage + 1), getWidth() - 4 * density, baseline, textPaint);
		}
		String title = titles.formatLabel(mCurrentPage);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, centre, baseline, textPaint);
		canvas.drawLine(0, footer, getWidth(), footer, footerPaint);
		if (markerStyle == MarkerStyle.Triangle) {
			Path triangle = new Path();
			// Triangle 12 dp wide resting on the footer, pointing up 6 dp under the centred title.
			triangle.moveTo(centre - 6 * density, footer);
			triangle.lineTo(centre + 6 * density, footer);
			triangle.lineTo(centre, footer - 6 * density);
			triangle.close();
			canvas.drawPath(triangle, footerPaint);
		}
	}
}
