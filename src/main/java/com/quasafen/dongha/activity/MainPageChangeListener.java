/*
 * Keeps the tab buttons in step with the pager: when a page becomes selected, the radio button for
 * it is clicked.
 */
package com.quasafen.dongha.activity;

import android.widget.RadioButton;

class MainPageChangeListener
        implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final MainFragmentActivity activity;
    
    MainPageChangeListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    
    // Maps the page index to the matching tab button in the radio group
    @Override
    public void onPageSelected(int position) {
    	if(activity.radioGroupMenu != null && activity.radioGroupMenu.getChildCount() > position){
			// The pages map to radio children this way: page 0 to child 1, page 1 to child 4, page
			// 2 to child 6. The order of these three lines matters: remapping 1 to 4 first keeps a
			// page-0 result of 1 from being remapped to 4 again.
			position = position == 1 ? 4 : position;
			position = position == 0 ? 1 : position;
			position = position == 2 ? 6 : position;
			RadioButton rb = (RadioButton)activity.radioGroupMenu.getChildAt(position);
			rb.performClick();
		}
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

    
    @Override
    public void onPageScrollStateChanged(int state) {
			
    }


}
