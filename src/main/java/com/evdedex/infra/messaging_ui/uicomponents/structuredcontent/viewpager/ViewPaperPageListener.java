package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor.StructuredContentContainerOperations;

/**
 * This ViewPager page listener only checks the case where the first item in structured content element is partially displayed and
 * changes the avatar's visibility accordingly.
 */
public class ViewPaperPageListener extends ViewPager.SimpleOnPageChangeListener {

    public static final String TAG = "ViewPaperPageListener";

    StructuredContentContainerOperations mStructuredContentContainerOperations;

    public ViewPaperPageListener(StructuredContentContainerOperations structuredContentContainerOperations) {
        mStructuredContentContainerOperations = structuredContentContainerOperations;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        LPMobileLog.d(TAG, "onPageScrolled: position=" + position + ", offset=" + positionOffset + ", offsetPixels=" + positionOffsetPixels);

        // Only checking the case of the first page offset begins to be larger than 0
        if (position == 0 && positionOffsetPixels > 0) {
            mStructuredContentContainerOperations.showAvatar(false);
            return;
        }

        // Checking the case of first item is being displayed fully (the offset of the first page returns to 0)
        if (position == 0 && positionOffsetPixels == 0) {
            mStructuredContentContainerOperations.showAvatar(true);
        }
    }
}
