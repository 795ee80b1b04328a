/*
 * Wraps plain message text, trimmed at construction. getMessage returns it as stored, and
 * getMessageText returns it cleaned by the base class.
 */
package com.evdedex.api.request.message;

public class TextPublishMessage extends BasePublishMessage {

	private String textMsg;

	public TextPublishMessage(String textMsg) {
		// A null argument becomes an empty string, so getMessage never returns null.
		this.textMsg = textMsg == null ? "" : textMsg.trim();
	}

	@Override
	public PublishMessageType getType() {
		return PublishMessageType.TEXT;
	}

	@Override
	public String getMessage() {
		return textMsg;
	}

	@Override
	public String getMessageText() {
		return getMessageTextWithoutSpecialChars(textMsg);
	}
}
