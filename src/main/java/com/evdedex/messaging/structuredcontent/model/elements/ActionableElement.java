package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;
import com.evdedex.messaging.structuredcontent.parsers.ActionParser;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ActionableElement</h1>
 * <p>
 * Actionable element refers to a UI component that has an assigned action (i.e. onClick).
 */
public abstract class ActionableElement extends SimpleElement {

    public ActionableElement(String type) {
        super(type);
    }

    public ActionableElement(JSONObject jsonMessage) throws JSONException {
        super(jsonMessage);

        parseClick(jsonMessage);
    }

    public List getActions() {
        return mActionList;
    }

    /**
     * Retrieves the click part of the json. If it exists, stores its metadata and parses its actions.
     * If not, does nothing.
     *
     * @param jsonMessage full json message
     */
    protected void parseClick(JSONObject jsonMessage) {

        JSONObject jsonClick = jsonMessage.optJSONObject("click");
        if (jsonClick == null) {
            //no actions on element
            return;
        }

        mMetadata = jsonClick.optJSONArray("metadata");
        parseActions(jsonClick);
    }

    protected void parseActions(JSONObject jsonAction) {
        JSONArray jsonActions = jsonAction.optJSONArray("actions");
        if (jsonActions != null) {
            mActionList = ActionParser.parse(jsonActions, mMetadata);

            // null when the parser rejected the actions: the element stays, without actions
            if (mActionList != null && mActionList.size() > 1) {
                Collections.sort(mActionList, comparator);
            }
        }
    }

    public JSONArray getMetadata() {
        return mMetadata;
    }

    @Override
    public abstract void accept(ElementVisitor elementVisitor);

    // Moves publish-text actions to the front of the list
    private static Comparator comparator = new Comparator<BaseAction>() {
        @Override
        public int compare(BaseAction o1, BaseAction o2) {
            return Boolean.compare(o2 instanceof PublishTextAction, o1 instanceof PublishTextAction);
        }
    };

    protected List mActionList;

    protected JSONArray mMetadata;
}
