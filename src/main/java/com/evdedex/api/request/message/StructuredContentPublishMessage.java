/*
 * Carries structured content text with the same trimming and cleanup as TextPublishMessage, and
 * differs only in the type it reports.
 */
package com.evdedex.api.request.message;

public class StructuredContentPublishMessage extends TextPublishMessage{

	public StructuredContentPublishMessage(String textMsg) {
		super(textMsg);
	}

	@Override
	public PublishMessageType getType() {
		return PublishMessageType.STRUCTURED_CONTENT;
	}
}
