package org.eclipse.cobol.core.ui.common.text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Common base class for the cobol code scanner tokens.
 * 
 */
public abstract class AbstractCodeScanner extends BufferedRuleBasedScanner {

	/** The color manager to take care of the disposal of the colors */
	private IColorManager fColorManager;

	/** The preference store */
	private IPreferenceStore fPreferenceStore;

	/** Mapping between property names and tokens */
	private Map fTokenMap = new HashMap();

	/** Supported color token property names */
	private String[] fPropertyNamesColor;

	/** Supported style token property names */
	private String[] fPropertyNamesStyle;

	/**
	 * Each returned name is a color preference key; its bold flag is read from the same name plus
	 * "_bold". A null array makes initialize() log the error and register no tokens or rules.
	 */
	protected abstract String[] getTokenProperties();

	/**
	 * Runs only after every token exists, so getToken() works here. Returning null leaves the
	 * scanner's rules unset.
	 */
	protected abstract List createRules();

	/**
	 * Suffix that turns a color key into its bold key, e.g. "x" becomes "x_bold".
	 */
	private static final String STYLE = "_bold"; //$NON-NLS-1$

	/**
	 * Creates a new abstract cobol code scanner.
	 * 
	 * @param manager	colormanager to be used
	 * @param	store	preference store to be used
	 */
	public AbstractCodeScanner(IColorManager manager, IPreferenceStore store) {
		fColorManager = manager;
		fPreferenceStore = store;
	}

	/**
	 * Initializes the code scanner.<br>
	 * 
	 * Needs to be called after the concrete subclass is initialized.
	 */
	public final void initialize() {
		// Call only once the subclass is fully constructed, because both abstract hooks run here
		// and may use subclass fields.
		try {
			fPropertyNamesColor = getTokenProperties();
			int j = fPropertyNamesColor.length;
			fPropertyNamesStyle = new String[j];
			for (int i = 0; i < j; i++) {
				fPropertyNamesStyle[i] = fPropertyNamesColor[i] + STYLE;
				// Tokens are registered before the rules are built, because the rules look tokens
				// up by key.
				addToken(fPropertyNamesColor[i], fPropertyNamesStyle[i]);
			}
			initializeRules();
		} catch (NoSuchElementException e) {
			CorePlugin.logError(e);
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		}
	}

	/**
	 * Convenience method to add a token for the given key.
	 * 
	 * @param key color property key
	 * @param styleKey bold style property key
	 */
	private void addToken(String key, String styleKey) {
		// The token takes the color bound under the color key and is bold only when the style key
		// is true.
		try {
			RGB rgb = null;
			boolean bold = false;

			//	get a hold on the RGB object corresponding to the given key
			rgb = PreferenceConverter.getColor(fPreferenceStore, key);

			//	bind it to the fColorManager instance for this system ColorManager instance.
			fColorManager.bindColor(key, rgb);

			// check if the style is BOLD or not
			bold = (fPreferenceStore.getBoolean(styleKey));

			//	create a Token (org.eclipse.jface) for this style and bind it to the given key
			fTokenMap.put(key, new Token(new TextAttribute(fColorManager
					.getColor(key), null, (bold) ? SWT.BOLD : SWT.NONE)));

		} catch (NoSuchElementException e) {
			// the token is simply not registered
		}
	}

	/**
	 * Convenience method to retrieve the token based on the given key.
	 *  
	 * @param key 
	 * @return Token bound to key
	 */
	protected Token getToken(String key) {
		// Returns null for a key that was never registered.
		return (Token) fTokenMap.get(key);
	}

	/**
	 * Convenience method to initialize the rule based scanner.
	 */
	private void initializeRules() {
		List rules = createRules();
		if (rules != null) {
			IRule[] result = new IRule[rules.size()];
			rules.toArray(result);
			setRules(result);
		}
	}

	/**
	 * Return index of named property.
	 * @param propertyName Property name.
	 * @return Index of property in fPropertyNames.
	 */
	private int indexOf(String propertyName) {
		try {

			//	Find the index of the given property and return
			int index = -1;
			if (propertyName != null) {
				// Color and style names share an index, so either key of a pair maps to that
				// pair's token. A key in neither array yields -1.
				for (int i = 0, j = fPropertyNamesColor.length; i < j; i++) {
					if (propertyName.equals(fPropertyNamesColor[i])
							|| propertyName.equals(fPropertyNamesStyle[i])) {
						index = i;
						break;
					}
				}
			}
			return index;
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		}
		return -1;
	}

	/**
	 * Determine whether the preference change encoded by the given event
	 * changes the behavior of one of its contained executors.
	 * 
	 * @param event The property change event
	 * @return <code>true</code> if the given event does affect behavior
	 */
	public boolean affectsBehavior(PropertyChangeEvent event) {
		// True only for the color and bold keys returned by getTokenProperties().
		return (indexOf(event.getProperty()) >= 0);
	}

	/**
	 * Adapts token to a preference change.
	 * <p>
	 * A change of a color property updates the foreground color of the token,
	 * a change of a style property updates its bold style.
	 * </p>
	 * @param event - Event describing the preference change.
	 */
	public void adaptToPreferenceChange(PropertyChangeEvent event) {
		String p = ""; //$NON-NLS-1$
		int j = 0;
		try {
			//	get a hold on the property set in the given event and search for it
			p = event.getProperty();
			j = indexOf(p);

			// dig out the token for this property set
			Token token = getToken(fPropertyNamesColor[j]);

			//	if there is no color property then this means we have a change in the bold property
			if (fPropertyNamesColor[j].equals(p)) {
				adaptToColorChange(token, event);
			} else {
				adaptToStyleChange(token, event); //  bold property change
			}
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		} catch (NoSuchElementException e) {
			CorePlugin.logError(e);
		}
	}

	/**
	 * Adapts token to a color preference change.
	 * <p>
	 * The new value (an RGB or its string form) is bound in the color manager
	 * and becomes the foreground color of the token; background and style are kept.
	 * </p>
	 * 
	 * @param token
	 * @param event
	 */
	private void adaptToColorChange(Token token, PropertyChangeEvent event) {
		RGB rgb = null;
		Object value = event.getNewValue();
		if (value instanceof RGB) {
			rgb = (RGB) value;
		} else if (value instanceof String) {
			rgb = StringConverter.asRGB((String) value);
		}
		// Only an RGB or a string in RGB form is applied. Any other value, including null, leaves
		// the token unchanged.
		if (rgb != null) {
			String p = event.getProperty();
			// The event property is the color key itself, so the new RGB replaces the one read in
			// addToken() and getColor(p) returns the new color.
			fColorManager.bindColor(p, rgb);
			Object data = token.getData();
			if (data instanceof TextAttribute) {
				TextAttribute oldAttr = (TextAttribute) data;
				token.setData(new TextAttribute(fColorManager.getColor(p),
						oldAttr.getBackground(), oldAttr.getStyle()));
			}
		}
	}

	/**
	 * Adapts the token to a style preference change.
	 * <p>
	 * The new value (a Boolean or its string form) decides whether the token
	 * is drawn bold; foreground and background are kept.
	 * </p>
	 * 
	 * @param token
	 * @param event
	 */
	private void adaptToStyleChange(Token token, PropertyChangeEvent event) {
		// Null, or a string other than the store's true or false constants, counts as not bold.
		boolean value = false;
		Object eventValue = event.getNewValue();
		if (eventValue instanceof Boolean) {
			value = ((Boolean) eventValue).booleanValue();
		} else if (eventValue instanceof String) {
			String s = (String) eventValue;
			if (IPreferenceStore.TRUE.equals(s)) {
				value = true;
			} else if (IPreferenceStore.FALSE.equals(s)) {
				value = false;
			}
		}
		Object data = token.getData();
		if (data instanceof TextAttribute) {
			TextAttribute oldAttr = (TextAttribute) data;
			// The attribute is rebuilt only when the bold state really changes. A style holding
			// more than the BOLD bit counts as not bold.
			if ((oldAttr.getStyle() == SWT.BOLD) != value) {
				token.setData(new TextAttribute(oldAttr.getForeground(), oldAttr.getBackground(),
						(value) ? SWT.BOLD : SWT.NONE));
			}
		}
	}
}
