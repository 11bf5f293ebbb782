package org.eclipse.cobol.core.ui.common.text;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Implements and returns if the character is a white space character or not
 * 
 */
public class DefaultWhiteSpaceDetector implements IWhitespaceDetector {

	/**
	 * @see org.eclipse.jface.text.rules.IWhitespaceDetector#isWhitespace(char)
	 */
	public boolean isWhitespace(char character) {
		// Covers spaces, tabs and line breaks, but not the non-breaking space.
		return Character.isWhitespace(character);
	}
}
