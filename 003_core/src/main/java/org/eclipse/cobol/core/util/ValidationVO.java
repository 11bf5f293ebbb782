package org.eclipse.cobol.core.util;

/**
 * A text to validate, the kind of validation (ValidationManager.validate's type) and the text
 * appended to the message.
 */
public class ValidationVO {
	private int type;
	private String validatedText;
	private String displayMessage;

	public ValidationVO(int type, String validatedText, String displayMessage) {
		this.type = type;
		this.validatedText = validatedText;
		this.displayMessage = displayMessage;
	}

	public int getType() {
		return type;
	}

	public String getValidatedText() {
		return validatedText;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
