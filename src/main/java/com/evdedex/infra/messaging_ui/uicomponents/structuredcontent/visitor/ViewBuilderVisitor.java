/*
 * Walks a structured-content element tree as a visitor. Each visit method makes one Android view
 * for its element, sets its click actions and accessibility description, and adds it to
 * mCurrentLayout. A layout element makes its new LinearLayout the current layout while its
 * children are visited, then restores the parent, so nesting in the tree becomes nesting of views.
 * Carousel pages and quick-reply buttons are built by their own adapter and control rather than by
 * visits here.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.OnSCActionClickListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies.QuickRepliesControl;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager.CustomViewPagerAdapter;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager.ViewPaperPageListener;
import com.evdedex.messaging.structuredcontent.model.actions.LinkAction;
import com.evdedex.messaging.structuredcontent.model.actions.NavigateAction;
import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.LinkElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.WebViewElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;
import com.squareup.picasso.Picasso;

/**
 * Builds the views of a structured-content element tree. Each visited element's view is added to
 * the layout being built; the whole result is under getViewGroup().
 */
public class ViewBuilderVisitor extends BaseViewBuilderVisitor {

    /**
     * What the view that holds the structured content (e.g. the bubble) lets its content change.
     */
    public interface StructuredContentContainerOperations {

        void showAvatar(boolean showAvatar);

        /**
         * The carousel calls this with its tallest page height in pixels, and only when that
         * height has changed since its last measure.
         */
        void onChangeContainerSize(int shortestHeight);

        void showTimestamp(boolean showTimestamp);

        int getLeftPadding();
    }

    /**
     * The outermost vertical layout, which getViewGroup returns; it is fixed for the life of the
     * visitor.
     */
    private final LinearLayout mRootView;
    /**
     * The layout that addView fills next; visit(LayoutElement) swaps it only while its children
     * are visited.
     */
    private LinearLayout mCurrentLayout;

    public ViewBuilderVisitor(Context context, String brandId, OnSCActionClickListener scGlobalListener, StructuredContentContainerOperations structuredContentContainerOperations) {
        super(context, brandId, scGlobalListener, structuredContentContainerOperations);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mCurrentLayout = mRootView;
    }

    public ViewGroup getViewGroup() {
        return mRootView;
    }

    /**
     * Horizontal layouts share their width equally; vertical ones give each child the full width.
     */
    private void addView(View view) {
        // Width 0 with weight 1 splits a horizontal row evenly, so three buttons each get a third
        // whatever their text length.
        LinearLayout.LayoutParams params = mCurrentLayout.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCurrentLayout.addView(view, params);
    }

    @Override
    public void visit(TextElement textElement) {
        TextView textView = new TextView(mContext);
        textView.setText(textElement.getText());
        setStyle(textView, textElement.getStyle());
        createElementContentDescription(textView, textElement.getType(), textElement.getText());
        addView(textView);
    }

    @Override
    public void visit(ButtonElement buttonElement) {
        Button button = new Button(mContext);
        button.setText(buttonElement.getTitle());
        setStyle(button, buttonElement.getStyle());
        setElementClickListener(buttonElement, button);
        createElementContentDescription(button, mContext.getString(R.string.lp_accessibility_sc_button), buttonElement.getTitle());
        addView(button);
    }

    @Override
    public void visit(ImageElement imageElement) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        // Picasso loads the image asynchronously and shows the broken-image drawable if loading
        // fails. adjustViewBounds keeps the image's aspect ratio within the wrap_content height.
        Picasso.get().load(imageElement.getUrl()).error(R.drawable.lp_messaging_ui_icon_image_broken).into(imageView);
        setElementClickListener(imageElement, imageView);
        createElementContentDescription(imageView, imageElement.getType(), imageElement.getCaption());
        addView(imageView);
    }

    /**
     * Shows the location; with no click actions a click opens it in a maps app.
     */
    @Override
    public void visit(MapElement mapElement) {
        TextView mapView = new TextView(mContext);
        // Each coordinate is turned into a string once; for example, 32.1 and 34.8 give the label
        // "32.1, 34.8", and the same strings feed the fallback action.
        final String latitude = String.valueOf(mapElement.getLatitude());
        final String longitude = String.valueOf(mapElement.getLongitude());
        mapView.setText(latitude + ", " + longitude);
        // When the element has actions, its own listener is used and the maps fallback is not set.
        if (mapElement.getActions() != null) {
            setElementClickListener(mapElement, mapView);
        } else {
            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new NavigateAction("navigate", null, longitude, latitude).getOnClickListener(mContext, mBrandId).onClick();
                }
            });
        }
        createElementContentDescription(mapView, mapElement.getType(), mapElement.getTooltip());
        addView(mapView);
    }

    @Override
    public void visit(LinkElement linkElement) {
        TextView linkView = new TextView(mContext);
        linkView.setText(linkElement.getTooltip());
        setElementClickListener(linkElement, linkView);
        createElementContentDescription(linkView, linkElement.getType(), linkElement.getTooltip());
        addView(linkView);
    }

    /**
     * Loads the uri of the element's link action.
     */
    @Override
    public void visit(WebViewElement webViewElement) {
        WebView webView = new WebView(mContext);
        if (webViewElement.getActions() != null) {
            // Only the first LinkAction is loaded and other action types are passed over; with no
            // LinkAction the WebView loads nothing.
            for (Object action : webViewElement.getActions()) {
                if (action instanceof LinkAction) {
                    webView.loadUrl(((LinkAction) action).getUri());
                    break;
                }
            }
        }
        createElementContentDescription(webView, webViewElement.getType(), webViewElement.getTooltip());
        addView(webView);
    }

    @Override
    public void visit(LayoutElement layoutElement) {
        LinearLayout layout = new LinearLayout(mContext);
        // Any type other than exactly "horizontal", including null, gives a vertical layout.
        layout.setOrientation("horizontal".equals(layoutElement.getType()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The new layout is added to its parent before its children are built, so it takes the
        // parent's sizing rule, such as an equal share in a horizontal row.
        addView(layout);

        LinearLayout parent = mCurrentLayout;
        mCurrentLayout = layout;
        for (BaseElement element : layoutElement.getElements()) {
            element.accept(this);
        }
        // Restoring the parent keeps later sibling elements from being added inside this layout.
        mCurrentLayout = parent;
    }

    /**
     * One page per element. The pager takes the height of its tallest page and tells the container.
     */
    @Override
    public void visit(CarouselElement carouselElement) {
        ViewPager viewPager = new ViewPager(mContext) {
            // The last height reported to the container; -1 guarantees that the first measure
            // reports.
            private int mHeight = -1;

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The first pass adds the pages and gives them their widths
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Each page is measured again with its width fixed and its height unbounded,
                    // which gives its natural height; a plain ViewPager does not size itself to
                    // its content.
                    child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // The second pass fixes the pager to its tallest page; for example, pages of 200
                // and 340 px make it 340 px tall.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                // Reporting only on a change keeps repeated layout passes from telling the
                // container the same height again.
                if (height != mHeight) {
                    mHeight = height;
                    mStructuredContentContainerOperations.onChangeContainerSize(height);
                }
            }
        };
        // The adapter builds one page per carousel element and gets the same container operations
        // and global listener.
        viewPager.setAdapter(new CustomViewPagerAdapter(mContext, mBrandId, carouselElement.getElements(), mStructuredContentContainerOperations, mGlobalListener));
        viewPager.addOnPageChangeListener(new ViewPaperPageListener(mStructuredContentContainerOperations));
        createElementContentDescription(viewPager, carouselElement.getType(), carouselElement.getTooltip());
        addView(viewPager);
    }

    @Override
    public void visit(QuickRepliesElement quickRepliesElement) {
        QuickRepliesControl quickRepliesControl = new QuickRepliesControl(mContext);
        LinearLayout rows = new LinearLayout(mContext);
        // The rows container is given this id and added to the control before
        // setQuickRepliesElement is called, so it is in place when the element is applied.
        rows.setId(R.id.buttons_row_layout);
        rows.setOrientation(LinearLayout.VERTICAL);
        quickRepliesControl.addView(rows);
        quickRepliesControl.setQuickRepliesElement(quickRepliesElement, 0, mBrandId, mGlobalListener, null);
        addView(quickRepliesControl);
    }
}
