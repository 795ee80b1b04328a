/*
 * Parses a messaging event notification. The constructor reads body.changes and turns each entry
 * into a ContentEventNotification, and getBody returns that list. The companion supplies the type
 * string and a handler built around a given Messaging instance.
 */
package com.evdedex.api.response.events

import com.evdedex.api.exception.BadMessageException
import com.evdedex.api.response.AbstractResponse
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.MessagingEventNotificationHandler
import org.json.JSONObject

/**
 * A class for the [MESSAGING_EVENT_NOTIFICATION_TYPE]
 * Each change is converted to a [ContentEventNotification] object
 */
class MessagingEventNotification(json: JSONObject) : AbstractResponse(json) {


    companion object {
        val MESSAGING_EVENT_NOTIFICATION_TYPE = "ms.MessagingEventNotification"

        fun getResponseHandler(messaging: Messaging): MessagingEventNotificationHandler {
            return MessagingEventNotificationHandler(messaging)
        }

        val type: String
            get() = MESSAGING_EVENT_NOTIFICATION_TYPE
    }

    private val TAG = "MessagingEventNotification"
    private val changes: ArrayList<ContentEventNotification>

    init {
        // getJSONObject and getJSONArray throw if body or changes is missing, so such JSON fails
        // construction outright.
        val body = json.getJSONObject("body")
        val changesArr = body.getJSONArray("changes")
        // The capacity is the array length, but the list can end up shorter. Entries rejected with
        // a BadMessageException are logged and skipped rather than added.
        changes = ArrayList(changesArr.length())
        val size = changesArr.length()
        for (i in 0 until size) {
            try {
                changes.add(ContentEventNotification(changesArr.getJSONObject(i)))
            } catch (e: BadMessageException) {
                LPMobileLog.w(TAG, "Bad message : ${e.message}")
            }
        }
    }

    override fun getBody(): ArrayList<ContentEventNotification> {
        return changes
    }
}
