package com.evdedex.api.request.message;

public abstract class BasePublishMessage implements PublishMessage {

	public abstract PublishMessageType getType();

	public abstract Object getMessage();

	public abstract String getMessageText();

	/**
	 * Only leading whitespace is removed; trailing whitespace stays. Zero-width space, non-joiner,
	 * joiner and BOM are removed anywhere in the text. For example, "  hi " becomes "hi ". text
	 * must be non-null.
	 */
	public String getMessageTextWithoutSpecialChars(String text) {
		// strip leading white spaces
		String strippedText = text.replaceAll("^\\s+", "");

		// remove zero-width characters
		strippedText = strippedText.replaceAll("\u200B", "");
		strippedText = strippedText.replaceAll("\u200C", "");
		strippedText = strippedText.replaceAll("\u200D", "");
		strippedText = strippedText.replaceAll("\uFEFF", "");

		return strippedText;
	}

	public enum PublishMessageType {
		/**
		 * Text only message
		 */
		TEXT,
		/**
		 * File message - image, doc, video etc.
		 */
		FILE,
		/**
		 * JSON only message - probably used for URL messages.
		 */
		JSON,
		/**
		 * Form invitation message, contains the form only
		 */
		FORM_INVITATION,
		/**
		 * Form submission message,
		 */
		FORM_SUBMISSION,

		STRUCTURED_CONTENT
	}
}
