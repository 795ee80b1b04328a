/*
 * Holds one search hit: its text, brand id, sender first name and row type. It is built either
 * from explicit values or from one row of a cursor.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

/**
 * This is a model class for searched messages
 */
public class MessagingSearchedMessage
{
    private String mBrandId;
    private String mMessage;
    private String mFirstName;
    private MessagingChatMessage.MessageType mMessageType;

    /**
     * Leaves every field null; fromCursor fills them through the setters.
     */
    public MessagingSearchedMessage() {}

    /**
     * ctor
     *
     * @param message	 the searched message string
     * @param brandID	 the searched message brand id
     * @param firstName	 the searched message first name
     * @param messageType  the searched message type
     */
    public MessagingSearchedMessage(String message, String brandID, String firstName, MessagingChatMessage.MessageType messageType)
    {
        mMessage = message;
        mBrandId = brandID;
        mFirstName = firstName;
        mMessageType = messageType;
    }

    /**
     * Get searched message from cursor
     */
    public static MessagingSearchedMessage fromCursor(Cursor cursor)
    {
        // A null cursor gives null. Otherwise the cursor is read at its current position and is
        // not moved or closed here.
        if (cursor == null)
        {
            return null;
        }

        MessagingSearchedMessage searchedMessagingItem = new MessagingSearchedMessage();

        searchedMessagingItem.setBrandId(cursor.getString(cursor.getColumnIndex("brand_id")));
        searchedMessagingItem.setMessage(cursor.getString(cursor.getColumnIndex("text")));
        searchedMessagingItem.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));

        // The "type" column holds a MessageType ordinal that is mapped back through values(), so a
        // stored 2 reads as SYSTEM_MASKED. Reordering the enum changes how existing rows read, and
        // an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        final int messageTypeOrdinal = cursor.getInt(cursor.getColumnIndex("type"));
        searchedMessagingItem.setMessageType(MessagingChatMessage.MessageType.values()[messageTypeOrdinal]);

        return searchedMessagingItem;
    }

    public String getBrandId()
    {
        return mBrandId;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public MessagingChatMessage.MessageType getMessageType()
    {
        return mMessageType;
    }

    public void setBrandId(String brandId)
    {
        mBrandId = brandId;
    }

    public void setFirstName(String firstName)
    {
        mFirstName = firstName;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public void setMessageType(MessagingChatMessage.MessageType messageType)
    {
        mMessageType = messageType;
    }
}
