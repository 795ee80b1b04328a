/*
 * Opens a URI when a structured-content link is clicked. The URI is read once at construction,
 * with an Android-specific block taking priority. The listener built later either hands the URI to
 * the app through the events proxy or launches a view intent for it, depending on a configuration
 * flag.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkAction extends BaseAction {

    public static final String TAG = "LinkAction";

    String mUri;

    public LinkAction(String type, String name, String uri) {
        super(type, name);
        mUri = uri;
    }

    public LinkAction(JSONObject jsonAction) throws JSONException {
        super(jsonAction);
        JSONObject jsonLink = jsonAction.optJSONObject("android");
        // An 'android' object, when present, overrides the top-level uri. getString throws
        // JSONException when the chosen source lacks 'uri', so a link without one fails to parse.
        mUri = jsonLink != null ? jsonLink.getString("uri") : jsonAction.getString("uri");
    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, final String brandId) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                if (!TextUtils.isEmpty(mUri)) {
                    // With the callback flag set, the SDK opens nothing itself and only reports
                    // the URI.
                    if (Configuration.getBoolean(R.bool.structured_content_link_as_callback)) {
                        MessagingFactory.getInstance().getController().mEventsProxy.onStructuredContentLinkClicked(mUri);

                    } else {
                        LPMobileLog.d(TAG, "onClick: activating link to: " + mUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
                        // resolveActivity returns null when no installed app handles the URI, and
                        // starting the intent then would throw, so the click is only logged.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            LPMobileLog.w(TAG, "onClick: no activity to handle the action (" + Uri.parse(mUri) + ")");
                        }
                    }
                }
            }
        };
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // do nothing
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(\n";
    }
}
