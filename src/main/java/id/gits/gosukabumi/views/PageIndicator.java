/*
 * Contract for a pager indicator that listens to page changes, binds to a ViewPager, optionally at
 * a start position, and forwards events to another listener.
 */
package id.gits.gosukabumi.views;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);
	
    void setViewPager(ViewPager view, int initialPosition);
    
    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    void notifyDataSetChanged();
}
