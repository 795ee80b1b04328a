/*
 * Supplies ViewPager pages, one for each structured-content element in the given list.
 * instantiateItem builds each page with a new ViewBuilderVisitor, attaches the resulting view
 * group and returns that same view as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Page views get a shared do-nothing container-operations
 * object, while the one passed to the constructor is read only for its left padding when sizing
 * pages.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.OnSCActionClickListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor.StructuredContentContainerOperations;
import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;

import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {

    private StructuredContentContainerOperations dummyStructuredContentContainerOperations = new CustomViewPagerDummyContainerOperations(this);

    /**
     * This is a raw list; each entry is cast to BaseElement when its page is built.
     */
    private List mElementList; // List of the pages of the structured content
    private String mBrandId;
    private Context mContext;
    private StructuredContentContainerOperations mStructuredContentContainerOperations;

    private OnSCActionClickListener mGlobalListener;

    public CustomViewPagerAdapter(Context context, String brandId, List elementList, StructuredContentContainerOperations structuredContentContainerOperations, OnSCActionClickListener globalListener) {

        mContext = context;

        mElementList = elementList;
        mBrandId = brandId;
        mStructuredContentContainerOperations = structuredContentContainerOperations;
        mGlobalListener = globalListener;
    }

    /**
     * Returns the full display width in pixels, not the width of the pager itself.
     */
    private int getWidthSize() {

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        return displayMetrics.widthPixels;
    }

    @Override
    public int getCount() {

        return mElementList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {

        TypedValue outValue = new TypedValue();
        mContext.getResources().getValue(R.dimen.structured_content_width_percent, outValue, true);
        // Only a fraction resource is read, so 80% gives 0.8; any other type falls back to 0,
        // which leaves every page at 0.1 of the pager width.
        final float screenPercentage = outValue.type == TypedValue.TYPE_FRACTION ? outValue.getFraction(1f, 1f) : 0;
        final int widthSize = getWidthSize();
        final float widthSizeWithPaddingValue = mStructuredContentContainerOperations.getLeftPadding() + widthSize;
        // For a 1080 px display, 54 px padding and a fraction of 0.8, this gives 0.8 × 1134 / 1080
        // = 0.84, plus 0.1 = 0.94 of the pager per page.
        return 0.1f + screenPercentage * widthSizeWithPaddingValue / widthSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewBuilderVisitor viewBuilderVisitor = new ViewBuilderVisitor(mContext, mBrandId, mGlobalListener, dummyStructuredContentContainerOperations);
        ((BaseElement) mElementList.get(position)).accept(viewBuilderVisitor);

        container.addView(viewBuilderVisitor.getViewGroup());
        return viewBuilderVisitor.getViewGroup();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}
