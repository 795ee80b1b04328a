/*
 * Common base for structured-content actions: it adds a name to the type kept by BaseElement, and
 * each concrete action turns itself into an OnActionClickListener built from an Android context
 * and a brand id.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;

import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>BaseAction</h1>
 * <p>
 * Abstract base class for an action (such as NavigateAction, LinkAction, Reply Action...)
 */
public abstract class BaseAction extends BaseElement {

    protected String mName;

    public BaseAction(String type, String name) {
        super(type);
        mName = name;
    }

    public BaseAction(JSONObject jsonAction) throws JSONException {
        super(jsonAction);

        // optString lets a missing name pass the parse, unlike the required type that super reads.
        mName = jsonAction.optString("name");
    }

    public abstract OnActionClickListener getOnClickListener(Context context, String brandId);

    @Override
    public abstract void accept(ElementVisitor visitor);

    public String getName() {
        return mName;
    }
}
