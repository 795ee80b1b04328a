/*
 * Builds one quick-reply button view from a ButtonElement. Every other element type only logs a
 * warning or is ignored. Each instance carries the button's position and the total button count,
 * and it uses them in the localized accessibility description. Clicking the button runs the base
 * metadata and action dispatch, then notifies the quick-replies listener if one was given. The
 * built view is kept and exposed through getOutputView.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.OnSCActionClickListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.QRActionClickListener;
import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ElementStyle;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.LinkElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.WebViewElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

import java.util.List;

public class QuickRepliesViewBuilderVisitor extends BaseViewBuilderVisitor {

    private static final String TAG = "QuickRepliesViewBuilderVisitor";

    private ViewGroup mContainerView;
    /**
     * Maximum number of characters shown on a button, read from an integer resource.
     */
    private int mButtonTextLimit;
    private QRActionClickListener mQuickRepliesActionListener;
    private int mButtonSequenceInQuickReplies;
    private int mTotalQuickRepliesButtons;

    /**
     * Remains null until visit(ButtonElement) runs; the other visit methods never set it.
     */
    private View mOutputView = null;

    public QuickRepliesViewBuilderVisitor(Context context, ViewGroup containerView, String brandId, OnSCActionClickListener scGlobalListener
            , QRActionClickListener quickRepliesActionListener, int buttonSequenceInQuickReplies, int totalQuickRepliesButtons
            , ViewBuilderVisitor.StructuredContentContainerOperations structuredContentContainerOperations) {

        super(context, brandId, scGlobalListener, structuredContentContainerOperations);

        mContainerView = containerView;
        mQuickRepliesActionListener = quickRepliesActionListener;

        Resources resources = context.getResources();
        mButtonTextLimit = resources.getInteger(R.integer.lp_quick_replies_button_text_limit);

        // the sequence of the quick reply button for accessibility purposes
        mButtonSequenceInQuickReplies = buttonSequenceInQuickReplies;

        // the number of quick reply buttons for accessibility purposes
        mTotalQuickRepliesButtons = totalQuickRepliesButtons;
    }

    /**
     * build the quick replies button activation logic
     */
    @Override
    protected void activateActions(List<BaseAction> actions, ActionableElement actionableElement) {
        // The base dispatch runs first, so metadata and actions are handled before the
        // quick-replies listener fires.
        super.activateActions(actions, actionableElement);

        /** check if there is Quick Replies button listener, and call it */
        if (mQuickRepliesActionListener != null) {

            /**
             * try to log button title for control purposes
             * - if this is not a button element, a ClassCastException will be thrown
             */
            try {
                // The cast is only for logging. A failure is caught, so the listener below is
                // still called for elements that are not buttons.
                ButtonElement quickRepliesButton = (ButtonElement) actionableElement;
                LPMobileLog.d("QuickRepliesControl", "QuickReplies", "Button '" + quickRepliesButton.getTitle() + "' was clicked");
            } catch (Exception e) {
                LPMobileLog.w(TAG, "activateActions: QuickReplies element is not a button. Cannot log");
            }

            mQuickRepliesActionListener.onClick();
        }
    }



    @Override
    protected String createElementContentDescription(View v, String elementType, String description) {
        // Formats the position, the total and the description into the localized template;
        // elementType does not appear in the text. For example, the second of three buttons titled
        // "Yes" fills the template with 2, 3 and "Yes".
        String fullContentDescription = String.format(mContext.getResources().getString(R.string.lpmessaging_ui_quick_replies_button_content_description),
                mButtonSequenceInQuickReplies, mTotalQuickRepliesButtons, (description == null ? "" : description));
        v.setContentDescription(fullContentDescription);
        mContentDescriptionStringBuilder.append(fullContentDescription);

        return mContentDescriptionStringBuilder.toString();
    }

	public View getOutputView() {
		return mOutputView;
	}

    /**
     * Applies the base text styling, then recolours the button's background shape with the
     * background, border colour and corner radius from the element style.
     */
    protected void setStyle(TextView textView, ElementStyle style) {
        super.setStyle(textView, style);

        Resources resources = mContext.getResources();

        int buttonBorderWidth = (int) resources.getDimension(R.dimen.lpui_quick_reply_button_border_width);
        

		// Requires the inflated button's background to be a GradientDrawable; any other background
		// throws ClassCastException.
		GradientDrawable backgroundDrawable = ((GradientDrawable)textView.getBackground());
        // Mutating first gives this button its own drawable state, so the colour and stroke
        // changes do not reach other views inflated from the same resource.
        backgroundDrawable.mutate();
		backgroundDrawable.setColor(style.getBackgroundColor());

        // The stroke is set only when a border colour exists, and its width comes from a dimension
        // resource.
        if (style.getBorderColor() != null) {
            backgroundDrawable.setStroke(buttonBorderWidth, style.getBorderColor());
        }

        if (style.getBorderRadius() != null) {
            backgroundDrawable.setCornerRadius(style.getBorderRadius());
        }

        textView.setBackground(backgroundDrawable);
    }

    @Override
    public void visit(ButtonElement buttonElement) {
        // The container supplies layout parameters, but the view is not attached to it (false);
        // callers get it through getOutputView.
        Button buttonView = (Button) LayoutInflater.from(mContext).inflate(R.layout.lpmessaging_ui_chat_bubble_sc_quick_reply_button, mContainerView, false);

		// control the maximum button text length
		String buttonText = buttonElement.getTitle();
		// Over-long titles become limit minus three characters plus "...", which keeps the shown
		// length at the limit: a 25-character title with a limit of 20 becomes 17 characters plus
		// "...".
		if (buttonText.length() > mButtonTextLimit) {
			buttonText = buttonText.substring(0, mButtonTextLimit - 3) + "...";
		}
        buttonView.setText(buttonText);

        setStyle(buttonView, buttonElement.getStyle());
        setElementClickListener(buttonElement, buttonView);

        buttonElement.getTooltip();


        // The description uses the full title, not the truncated text.
        // createElementContentDescription sets this button's own text, and this line then replaces
        // it with the accumulated string it returns.
        buttonView.setContentDescription(createElementContentDescription(buttonView, mContext.getString(R.string.lp_accessibility_sc_button), buttonElement.getTitle()));
        // Publishing the view last means getOutputView returns a fully styled button with its
        // listener attached.
        mOutputView = buttonView;
    }

    @Override
    public void visit(WebViewElement webViewElement) {
        // These element types are not built here; each visit only logs, and the output view is
        // left unchanged.
        LPMobileLog.w(TAG, "visit(WebViewElement): not implemented in this class");
    }

    @Override
    public void visit(CarouselElement carouselElement) {
        LPMobileLog.w(TAG, "visit(CarouselElement): not implemented in this class");
    }

    @Override
    public void visit(LayoutElement layoutElement) {
        LPMobileLog.w(TAG, "visit(LayoutElement): not implemented in this class");
    }

    @Override
    public void visit(QuickRepliesElement quickRepliesElement) {
        LPMobileLog.w(TAG, "visit(QuickRepliesElement): not implemented in this class");
    }

    /**
     * Ignored silently with no log, so the output view stays as it was.
     */
    public void visit(ImageElement imageElement) {}
    public void visit(TextElement textElement) {}
    public void visit(LinkElement urlElement) {}
    public void visit(MapElement mapElement) {}

}
