/*
 * Marker interface that adds nothing beyond ViewPager's page change callbacks.
 */
package com.dravelin.android.lgw.util;

public interface PageIndicator extends android.support.v4.view.ViewPager.OnPageChangeListener
{
}
