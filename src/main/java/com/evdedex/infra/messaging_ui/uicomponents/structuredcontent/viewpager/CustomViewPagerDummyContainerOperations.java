/*
 * Implements StructuredContentContainerOperations with no effects for pages built by
 * CustomViewPagerAdapter: it ignores avatar, timestamp and size changes, keeps no reference to the
 * adapter passed in, and gives zero left padding.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor.StructuredContentContainerOperations;

class CustomViewPagerDummyContainerOperations implements StructuredContentContainerOperations {

    CustomViewPagerDummyContainerOperations(CustomViewPagerAdapter customViewPagerAdapter) {
    }

    @Override
    public void showAvatar(boolean showAvatar) {

        // do nothing
    }

    @Override
    public void onChangeContainerSize(int shortestHeight) {

        // do nothing
    }

    @Override
    public void showTimestamp(boolean showTimestamp) {

        // do nothing
    }

    @Override
    public int getLeftPadding() {

        return 0;
    }
}
