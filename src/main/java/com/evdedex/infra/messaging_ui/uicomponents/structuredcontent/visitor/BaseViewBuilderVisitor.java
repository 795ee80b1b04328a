/*
 * Serves as the shared base for visitors that turn structured-content elements into Android views,
 * keeping the context, brand id, global click listener and container operations that subclasses
 * use. Elements with actions get a click listener that first forwards the element's metadata to
 * the global listener and then runs each action in turn. A single string builder lives as long as
 * the visitor, so each accessibility description is appended to those made before it. Text views
 * are styled with colour, bold and italic, and one of three size resources.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.OnSCActionClickListener;
import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ElementStyle;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import java.util.List;

import org.json.JSONArray;

public abstract class BaseViewBuilderVisitor implements ElementVisitor {

	protected ViewBuilderVisitor.StructuredContentContainerOperations mStructuredContentContainerOperations;
    protected Context mContext;
	protected OnSCActionClickListener mGlobalListener;
	protected String mBrandId;

	/**
	 * Accumulates every description made by this instance; each createElementContentDescription
	 * call returns the running total, not just the latest element's text.
	 */
	protected StringBuilder mContentDescriptionStringBuilder;
	
	public BaseViewBuilderVisitor(Context context, String brandId, OnSCActionClickListener scGlobalListener, ViewBuilderVisitor.StructuredContentContainerOperations structuredContentContainerOperations) {
        mContext = context;
        mGlobalListener = scGlobalListener;
        mBrandId = brandId;

        mContentDescriptionStringBuilder = new StringBuilder();

        // Checked after the other fields are set, so a null argument fails construction with
        // IllegalArgumentException.
        if (structuredContentContainerOperations == null) {
			throw new IllegalArgumentException("StructuredContentContainerOperations cannot be null");
		}
		mStructuredContentContainerOperations = structuredContentContainerOperations;
	}

    /**
     * Metadata goes to the global listener first, and only when present; the actions then run in
     * list order, each with this visitor's context and brand id.
     */
    protected void activateActions(List<BaseAction> actions, ActionableElement actionableElement) {
        JSONArray metaData = actionableElement.getMetadata();
        if (metaData != null) {
            mGlobalListener.onClick(metaData);
        }

        for (BaseAction action : actions) {
            action.getOnClickListener(mContext, mBrandId).onClick();
        }
    }

	/**
	 * Uses the display density, and the cast drops any fraction: 10 dp at density 1.5 gives 15 px,
	 * and 3 dp at 1.5 gives 4.5, which truncates to 4.
	 */
	protected int convertDip2Pixels(Context context, int dipValue) {
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Produces "type, description, ": "Button" with "OK" gives "Button, OK, ", and a null
     * description gives "Button, , ". The view gets only its own text, while the caller gets the
     * accumulated text.
     */
    protected String createElementContentDescription(View v, String elementType, String description) {
        String fullContentDescription = elementType + ", " + (description == null ? "" : description) + ", ";
        v.setContentDescription(fullContentDescription);
        mContentDescriptionStringBuilder.append(fullContentDescription);

        return mContentDescriptionStringBuilder.toString();
    }

	protected void setElementClickListener(final ActionableElement actionableElement, final View view) {

		final List<BaseAction> actions = actionableElement.getActions();

		// A null action list leaves the view without a listener. An empty list still attaches one,
		// so a click only forwards metadata.
		if (actions != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    activateActions(actions, actionableElement);
				}
			});
		}
	}
	
	protected void setStyle(TextView textView, ElementStyle style) {
		
		// set text color
		if (style.getTextColor() != null) {
			textView.setTextColor(style.getTextColor());
		}
		
		// Bold and italic combine into BOLD_ITALIC; with neither flag set, the style stays NORMAL.
		int typefaceStyle = Typeface.NORMAL;
		if (style.isBold() && style.isItalic()) {
			typefaceStyle = Typeface.BOLD_ITALIC;
		} else if (style.isBold()) {
			typefaceStyle = Typeface.BOLD;
		} else if (style.isItalic()) {
			typefaceStyle = Typeface.ITALIC;
		}
		
		// Keeps the view's current typeface family and changes only its style.
		textView.setTypeface(textView.getTypeface(), typefaceStyle);

		// set text size
		int textSizeId = R.dimen.regular_text_size; // default is regular size
		// Sizes map one step up: medium uses the large dimension, large uses xlarge, and any other
		// size keeps the regular one.
		switch (style.getSize()) {
		case medium:
			textSizeId = R.dimen.large_text_size;
			break;
			
		case large:
			textSizeId = R.dimen.xlarge_text_size;
			break;
			
		default:
			break;
		}

		// getDimension already returns pixels, so the PX unit stops the size from being scaled a
		// second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSizeId));
	}

}
