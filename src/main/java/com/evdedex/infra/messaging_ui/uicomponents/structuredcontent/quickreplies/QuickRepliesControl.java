/*
 * Lays out the buttons of a quick-replies element as horizontal rows inside this scrolling view.
 * setQuickRepliesElement works out how many rows the item count and items per row need, caps that
 * at three, and fills the rows in list order. Each button view comes from a fresh
 * QuickRepliesViewBuilderVisitor, and every visitor shares one container-operations object.
 * Finished rows are added to the child layout with id buttons_row_layout.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.OnSCActionClickListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.QRActionClickListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.QuickRepliesViewBuilderVisitor;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor.StructuredContentContainerOperations;
import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

/**
 * This class is responsible to display the Quick Replies items, including all the buttons, of the Quick Replies element.
 */
public class QuickRepliesControl extends ScrollView {

    /**
     * One instance is handed to every button visitor; its callbacks do nothing and its left
     * padding is zero, so building buttons never acts on an avatar, timestamp or size of an outer
     * container.
     */
    private StructuredContentContainerOperations dummyStructuredContentContainerOperations = new QuickRepliesDummyContainerOperations(this);

    public QuickRepliesControl(Context context) {

        super(context);
        init();
    }

    public QuickRepliesControl(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setQuickRepliesElement(QuickRepliesElement quickRepliesElement, int leftPadding, String brandId, final OnSCActionClickListener globalListener, QRActionClickListener qrActionClickListener) {

        setContentDescription(getContext().getResources().getString(R.string.lpmessaging_ui_quick_replies_section));

        // Gives the rows needed if every row were full, rounded up: 7 buttons at 3 per row gives
        // ceil(2.33) = 3, while an empty list gives 0 rows and nothing is added.
        int numberOfRows = (int) Math.ceil(((double) quickRepliesElement.getElementList().size()) / quickRepliesElement.getItemsPerRow());
        final int verticalMargin = (int) getResources().getDimension(R.dimen.lpui_quick_reply_button_vertical_margin);

        // At most 3 rows are shown; the last row takes all remaining buttons
        numberOfRows = Math.min(numberOfRows, 3);

        LPMobileLog.d("QuickRepliesControl", "QuickReplies", "numberOfRows = " + numberOfRows);

        // The layout is looked up among this view's descendants and used at once, so it must
        // already be inflated into the control before this call.
        final LinearLayout botQuickReplisContainerElements = findViewById(R.id.buttons_row_layout);
        botQuickReplisContainerElements.setPadding(leftPadding, 0, 0, 0);

        int index = 0;

        int i = 0;
        int buttonNumber = 1;
        while (i < numberOfRows) {

            // Create row
            final LinearLayout row = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, verticalMargin);
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // Set the number of buttons in the row
            int numberOfElementsInCurrentRow = i == (numberOfRows - 1) ? quickRepliesElement.getElementList().size() : quickRepliesElement.getItemsPerRow();

            i++;
            LPMobileLog.d("QuickRepliesControl", "QuickReplies", "Adding buttons to row " + i);

            // Fill each row before continuing to the next one
            int j = 0;
            while (j < numberOfElementsInCurrentRow) {

                // A new visitor is made for each button, with the row as its parent, the button's
                // 1-based number and the total button count.
                QuickRepliesViewBuilderVisitor viewBuilderVisitor = new QuickRepliesViewBuilderVisitor(getContext(), row, brandId, globalListener, qrActionClickListener, buttonNumber, quickRepliesElement.getElementList().size(), dummyStructuredContentContainerOperations);
                final BaseElement element = (BaseElement) quickRepliesElement.getElementList().get(index++);
                element.accept(viewBuilderVisitor);
                // The cast only serves the log; a non-button element throws here and gets a
                // warning, but is still added to the row below.
                try {
                    LPMobileLog.d("QuickRepliesControl", "QuickReplies", "Adding button: '" + ((ButtonElement) element).getTitle() + "'");
                } catch (Exception e) {
                    LPMobileLog.w("QuickRepliesControl", "setQuickRepliesElement: element is not ButtonElement. Cannot log");
                }
                row.addView(viewBuilderVisitor.getOutputView());
                j++;
                buttonNumber++;

                // Once every element is placed, the partly filled row is attached here, because
                // the return skips the addView after the inner loop.
                if (index == quickRepliesElement.getElementList().size()) {
                    botQuickReplisContainerElements.addView(row);
                    return;
                }
            }
            botQuickReplisContainerElements.addView(row);
        }
    }
}
