package com.evdedex.messaging.model;

import com.evdedex.api.response.model.Event$Types;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.LPConversationHistoryMaxDaysDateType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

/**
 * Builds five lookup tables that give listed enum constants small fixed numbers. Each array has
 * one slot per constant of its enum and is indexed by ordinal. Listed constants get numbers from 1
 * upward in the order shown, and every other slot stays 0.
 */
abstract class AmsMessages$34 {
    static final int[] MESSAGES_SORTED_BY;
    static final int[] DELIVERY_STATUS;
    static final int[] EVENT_TYPES;
    static final int[] HISTORY_STATE_TO_DISPLAY;
    static final int[] HISTORY_MAX_DAYS_DATE_TYPE;

    static {
        MESSAGES_SORTED_BY = new int[AmsMessages$MessagesSortedBy.values().length];
        // If a listed constant no longer exists in the enum at run time, reading it throws
        // NoSuchFieldError. The catch skips that entry so the other entries still fill in.
        try {
            MESSAGES_SORTED_BY[AmsMessages$MessagesSortedBy.TargetId.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            MESSAGES_SORTED_BY[AmsMessages$MessagesSortedBy.ConversationId.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // Example: DELIVERY_STATUS[DeliveryStatus.READ.ordinal()] holds 2 whatever READ's ordinal
        // is, and any status not listed here, if one exists, reads 0.
        DELIVERY_STATUS = new int[DeliveryStatus.values().length];
        try {
            DELIVERY_STATUS[DeliveryStatus.ACCEPT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.READ.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.ACTION.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.VIEWED.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.SUBMITTED.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DELIVERY_STATUS[DeliveryStatus.ABORTED.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        // Only three event types get numbers, so all other event type slots read 0.
        EVENT_TYPES = new int[Event$Types.values().length];
        try {
            EVENT_TYPES[Event$Types.ContentEvent.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            EVENT_TYPES[Event$Types.RichContentEvent.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            EVENT_TYPES[Event$Types.AcceptStatusEvent.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        HISTORY_STATE_TO_DISPLAY = new int[LPConversationsHistoryStateToDisplay.values().length];
        try {
            HISTORY_STATE_TO_DISPLAY[LPConversationsHistoryStateToDisplay.OPEN.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            HISTORY_STATE_TO_DISPLAY[LPConversationsHistoryStateToDisplay.CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            HISTORY_STATE_TO_DISPLAY[LPConversationsHistoryStateToDisplay.ALL.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        // endConversationDate maps to 1 and startConversationDate to 2. These numbers come from
        // the order written here, not from the enum's own order.
        HISTORY_MAX_DAYS_DATE_TYPE = new int[LPConversationHistoryMaxDaysDateType.values().length];
        try {
            HISTORY_MAX_DAYS_DATE_TYPE[LPConversationHistoryMaxDaysDateType.endConversationDate.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            HISTORY_MAX_DAYS_DATE_TYPE[LPConversationHistoryMaxDaysDateType.startConversationDate.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
    }
}
