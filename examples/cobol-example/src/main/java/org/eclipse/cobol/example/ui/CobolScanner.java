/*
 * Turns COBOL text into coloured tokens by four rules, tried in order at each position. The first
 * rule that matches decides the token. The property keys name the preference entries that give
 * each token its colour.
 */
package org.eclipse.cobol.example.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.ui.common.text.AbstractCodeScanner;
import org.eclipse.cobol.core.ui.common.text.DefaultWhiteSpaceDetector;
import org.eclipse.cobol.core.ui.common.text.IColorManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Colours COBOL keywords, strings and *> comments of a .cbl file.
 */
public class CobolScanner extends AbstractCodeScanner {

	/**
	 * These keys are also preference keys; CobolEditor adds "_bold" to them for the bold flags.
	 */
	public static final String KEYWORD = "cobol_keyword", STRING = "cobol_string", COMMENT = "cobol_comment";

	private static final String[] KEYWORDS = { "IDENTIFICATION", "ENVIRONMENT", "DATA", "PROCEDURE", "DIVISION",
			"SECTION", "PROGRAM-ID", "WORKING-STORAGE", "PIC", "MOVE", "TO", "DISPLAY", "PERFORM", "IF", "ELSE",
			"END-IF", "STOP", "RUN" };

	/**
	 * initialize is called only after the manager and store have been handed to the superclass.
	 */
	public CobolScanner(IColorManager manager, IPreferenceStore store) {
		super(manager, store);
		initialize();
	}

	protected String[] getTokenProperties() {
		return new String[] { KEYWORD, STRING, COMMENT };
	}

	protected List createRules() {
		List rules = new ArrayList();
		// Comment first, so a quote after *> stays part of the comment. The string rule comes
		// before the word rule, so keywords inside quotes are not coloured.
		rules.add(new EndOfLineRule("*>", getToken(COMMENT)));
		rules.add(new SingleLineRule("\"", "\"", getToken(STRING)));
		rules.add(new WhitespaceRule(new DefaultWhiteSpaceDetector()));
		// Words start with a letter and may hold digits and hyphens, so WORKING-STORAGE and END-IF
		// match whole. The third argument makes the match ignore case, so display is coloured like
		// DISPLAY.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c);
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '-';
			}
		}, Token.UNDEFINED, true);
		for (int i = 0; i < KEYWORDS.length; i++)
			words.addWord(KEYWORDS[i], getToken(KEYWORD));
		rules.add(words);
		return rules;
	}
}
