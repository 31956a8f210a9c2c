package com.km.photo.cutouts;

import android.support.v4.view.ViewPager;

/**
 * Contract for an indicator that follows a ViewPager. It is itself a page change listener so the
 * pager can drive it, and setOnPageChangeListener lets callers still receive those events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * @param view
     */
    void setViewPager(ViewPager view);
    /**
     * Bind the indicator to the specified ViewPager.
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Register a callback to be invoked when page changes.
     *
     * @param listener the callback that will run
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
