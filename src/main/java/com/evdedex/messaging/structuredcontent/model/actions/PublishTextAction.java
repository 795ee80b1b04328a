/*
 * Sends a fixed text as a new chat message when the action is clicked. The text comes from the
 * action JSON, while the metadata array is supplied by the caller. The listener passes both to the
 * messaging controller only at click time.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;

import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishTextAction extends BaseAction {

    public static final String TAG = "PublishTextAction";

    String mText;

    JSONArray mMetadata;

    public PublishTextAction(JSONObject jsonAction, JSONArray metadata) throws JSONException {
        super(jsonAction);

        // 'text' is required: getString throws JSONException when it is missing.
        mText = jsonAction.getString("text");
        mMetadata = metadata;
    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, final String brandId) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                LPMobileLog.d(TAG, "onClick: sending text: " + mText + " with metadata: " + mMetadata);

                Messaging controller = MessagingFactory.getInstance().getController();
                // brandId is passed as both of the first two arguments, and the metadata travels
                // wrapped in a DeliveryStatusUpdateInfo.
                controller.sendMessage(
                        brandId,
                        brandId,
                        mText,
                        new DeliveryStatusUpdateInfo(mMetadata));
            }
        };
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // do nothing
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(\n";
    }
}
