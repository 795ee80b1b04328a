/*
 * Turns a JSON array of structured-content action objects into a list of action models, choosing
 * the model class from each object's "type" string. Parsing is all-or-nothing: a null array, an
 * unknown type or any JSON error yields null rather than a partial list.
 */
package com.evdedex.messaging.structuredcontent.parsers;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.actions.LinkAction;
import com.evdedex.messaging.structuredcontent.model.actions.NavigateAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser {

    public static final String TAG = ActionParser.class.getSimpleName();

    /**
     * Returns a raw List of BaseAction in input order, and an empty array gives an empty list, not
     * null. The metadata array is passed through untouched.
     */
    public static List parse(JSONArray jsonArray, JSONArray metadata) {
        if (jsonArray == null) {
            LPMobileLog.w(TAG, "parse: empty json");
            return null;
        }
        try {
            List actions = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type = jsonObject.getString("type");
                BaseAction action;
                switch (type) {
                    case "link":
                        action = new LinkAction(jsonObject);
                        break;
                    case "publishText":
                        // Only publishText actions receive the metadata array alongside their own JSON.
                        action = new PublishTextAction(jsonObject, metadata);
                        break;
                    case "navigate":
                        action = new NavigateAction(jsonObject);
                        break;
                    // One unrecognised type discards every action already parsed, so [link, foo]
                    // returns null, not [link].
                    default:
                        return null;

                }
                actions.add(action);
            }
            return actions;
        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: error parsing action. Return null");
            return null;
        }
    }

}
