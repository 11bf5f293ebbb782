/*
 * Static helpers that build SWT layouts and widgets on a parent composite and copy the parent's
 * font to each new widget. The layout creators install the new layout on the composite and return
 * it. The key-based creators look up "key.text" in a ResourceBundle and fall back to "!key!". They
 * then check that the layout data fits the parent's layout type; on a mismatch they show an error
 * dialog and return null without creating anything. A null composite, key or bundle fails an
 * Assert instead. The table helpers add one equally weighted column for each header string.
 */
package org.eclipse.cobol.core.ui.guiutility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * This is a utility class which contains helper methods to create various
 * widgets like Controls and Layouts. They return an object of the type being
 * created thereby eliminating the need for repetitive object creation code. It
 * contains methods to create Controls and Layouts.
 * 
 */

public class GUIComponentCreationUtility {
	/**
	 * Assert message used when the parent composite is null.
	 */
	protected static String ERROR_MESSAGE_COMPOSITE = "GUIComponentCreationUtility::Composite passed is null"; //$NON-NLS-1$	
	/**
	 * Suffix added to a key for widget text; for example "browse" becomes "browse.text".
	 */
	private static String TEXT = ".text"; //$NON-NLS-1$
	/**
	 * Suffix added to a key for tooltip text; for example "browse" becomes "browse.tooltip".
	 */
	private static String TOOLTIP = ".tooltip"; //$NON-NLS-1$
	private static String CLASS_IDENTIFIER = "GUIComponentCreationUtility"; //$NON-NLS-1$
	private static String COLON = "::"; //$NON-NLS-1$	
	private static String ERROR_MESSAGE_KEY = CLASS_IDENTIFIER + COLON + "Key passed is null"; //$NON-NLS-1$
	private static String ERROR_MESSAGE_BUNDLE = CLASS_IDENTIFIER + COLON + "GUIComponentCreationUtility::Bundle passed is null"; //$NON-NLS-1$
	private static String ERROR_MESSAGE_CONTROL = CLASS_IDENTIFIER + COLON + "GUIComponentCreationUtility::Control passed is null"; //$NON-NLS-1$
	private static String ERROR_MESSAGE_LAYOUTDATA = CLASS_IDENTIFIER + COLON
			+ "The layoutdata specified for the component is not compatible with its parent's layout." //$NON-NLS-1$
			+ " The component has not been created. "; //$NON-NLS-1$
	/**
	 * Every column gets the same weight, so the columns share the table width equally; with three
	 * headers, each gets a third.
	 */
	private static int COLUMN_WEIGHT_DATA=50;
	
	/**
	 * Assert.isNotNull throws on null, so every caller stops before it creates a widget or reads
	 * the layout.
	 */
	protected static void _assert(Composite composite) {
		Assert.isNotNull(composite, ERROR_MESSAGE_COMPOSITE);
	}

	private static void _assert(Control control, String key, ResourceBundle bundle) {

		// Validate the control
		Assert.isNotNull(control, ERROR_MESSAGE_CONTROL);
		// Validate for the key being valid
		Assert.isNotNull(key, ERROR_MESSAGE_KEY);
		// Validate for the bundle being valid
		Assert.isNotNull(bundle, ERROR_MESSAGE_BUNDLE);

	}

	/**
	 * Sets 10-pixel margins; a column count of zero or less keeps GridLayout's default of one
	 * column.
	 */
	public static GridLayout createGridLayout(Composite composite, int noOfColumns) {
		_assert(composite);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		if (noOfColumns > 0)
			layout.numColumns = noOfColumns;

		composite.setLayout(layout);
		return layout;
	}

	/**
	 * marginHeight is always 0, while marginWidth is zeroed only when addMargin is false and
	 * otherwise keeps the GridLayout default.
	 */
	public static GridLayout createBlankGridLayout(Composite composite, int noOfColumns, boolean addMargin) {
		_assert(composite);
		GridLayout layout = new GridLayout();
		if (addMargin == false) {
			layout.marginWidth = 0;
		}
		layout.marginHeight = 0;
		if (noOfColumns > 0)
			layout.numColumns = noOfColumns;

		composite.setLayout(layout);
		return layout;
	}

	public static FormLayout createFormLayout(Composite composite) {
		_assert(composite);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);
		return layout;
	}

	public static RowLayout createRowLayout(Composite composite, int type) {
		_assert(composite);
		RowLayout layout = new RowLayout();
		// type is an SWT orientation constant such as SWT.HORIZONTAL or SWT.VERTICAL.
		layout.type = type;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		layout.marginTop = 10;
		layout.marginBottom = 10;
		composite.setLayout(layout);
		return layout;
	}

	public static FillLayout createFillLayout(Composite composite, int type) {
		_assert(composite);
		FillLayout layout = new FillLayout();
		layout.type = type;
		composite.setLayout(layout);
		return layout;
	}

	/**
	 * A null text leaves the group without a title.
	 */
	protected static Group createGroup(Composite composite, int style, String text) {
		_assert(composite);
		Group group = new Group(composite, style);
		group.setFont(composite.getFont());
		if (text != null)
			group.setText(text);
		return group;
	}

	public static Group createGroup(Composite composite, int style, Object layoutData, String key, ResourceBundle bundle) {
		// Checks the arguments before creating anything, so a layout-data mismatch returns null
		// and adds no child to the composite.
		if (!isArgumentsValid(composite, layoutData, key, bundle))
			return null;
		// Falls back to "!key!" if the text is not found
		String text = ""; //$NON-NLS-1$
		try {
			// For key "browse" this reads "browse.text"; when that entry is missing, the group is
			// titled "!browse!".
			text = bundle.getString(key + TEXT);
		} catch (MissingResourceException e) {
			text = "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		Group group = GUIComponentCreationUtility.createGroup(composite, style, text);
		group.setFont(composite.getFont());
		group.setLayoutData(layoutData);
		return group;
	}

	protected static Button createButton(Composite composite, int style, String text) {
		_assert(composite);
		Button button = new Button(composite, style);
		button.setFont(composite.getFont());
		if (text != null)
			button.setText(text);
		return button;
	}

	/**
	 * Same lookup and validation as createGroup; the resolved text is never null here.
	 */
	public static Button createButton(Composite composite, int style, Object layoutData, String key, ResourceBundle bundle) {
		if (!isArgumentsValid(composite, layoutData, key, bundle))
			return null;
		// Falls back to "!key!" if the text is not found
		String text = ""; //$NON-NLS-1$
		try {
			text = bundle.getString(key + TEXT);
		} catch (MissingResourceException e) {
			text = "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		Button button = GUIComponentCreationUtility.createButton(composite, style, text);
		button.setLayoutData(layoutData);
		return button;
	}

	protected static Label createLabel(Composite composite, int style, String text) {
		_assert(composite);
		Label label = new Label(composite, style);
		label.setFont(composite.getFont());
		// Calls setText without a null check; the keyed overload always passes a non-null string.
		label.setText(text);
		return label;
	}

	public static Label createLabel(Composite composite, int style, Object layoutData, String key, ResourceBundle bundle) {
		if (!isArgumentsValid(composite, layoutData, key, bundle))
			return null;
		// Falls back to "!key!" if the text is not found
		String text = ""; //$NON-NLS-1$
		try {
			text = bundle.getString(key + TEXT);
		} catch (MissingResourceException e) {
			text = "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		Label label = GUIComponentCreationUtility.createLabel(composite, style, text);
		label.setLayoutData(layoutData);
		return label;
	}

	protected static Text createText(Composite composite, int style, String value) {
		_assert(composite);
		Text text = new Text(composite, style);
		text.setFont(composite.getFont());
		// A null or empty value leaves the field blank.
		if (value != null && value.length() > 0) {
			text.setText(value);
		}
		return text;
	}

	public static Text createText(Composite composite, int style, Object layoutData, String key, ResourceBundle bundle) {
		if (!isArgumentsValid(composite, layoutData, key, bundle))
			return null;
		// Falls back to "!key!" if the text is not found; an empty key gives an empty text
		String text = ""; //$NON-NLS-1$
		// An empty key skips the lookup and gives a blank field rather than "!!".
		if (key.length() > 0) {
			try {
				text = bundle.getString(key + TEXT);
			} catch (MissingResourceException e) {
				text = "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		Text returnedText = GUIComponentCreationUtility.createText(composite, style, text);
		returnedText.setLayoutData(layoutData);
		return returnedText;
	}

	/**
	 * Sets the layout data without the layout-type check that the keyed overloads apply; a null
	 * composite still fails the Assert in the inner createText.
	 */
	public static Text createText(Composite composite, int style, Object layoutData, String text) {

		Text t = GUIComponentCreationUtility.createText(composite, style, text);
		t.setLayoutData(layoutData);
		return t;
	}

	protected static Combo createCombo(Composite composite, int style, String[] textArray, int selectedItem) {
		_assert(composite);
		Combo combo = new Combo(composite, style);
		combo.setFont(composite.getFont());
		if (textArray != null) {
			combo.setItems(textArray);
			// Selects only when items were given and the index is 0 or more; -1 leaves nothing
			// selected.
			if (selectedItem >= 0)
				combo.select(selectedItem);
		}
		return combo;
	}

	protected static List createList(Composite composite, int style, String[] textArray) {
		_assert(composite);
		List list = new List(composite, style);
		list.setFont(composite.getFont());
		if (textArray != null) {
			list.setItems(textArray);
		}
		return list;
	}

	public static List createList(Composite composite, int style, GridData layoutData) {
		_assert(composite);
		List list = new List(composite, style);
		list.setFont(composite.getFont());
		// A null layoutData leaves the list's layout data unset, and no layout-type check is done.
		if(layoutData != null)
			list.setLayoutData(layoutData);
		return list;
	}

	public static Composite createComposite(Composite composite, int style, Object layoutData) {
		// Asserts before the validity check, because that check calls getLayout on the composite.
		_assert(composite);
		if (!isLayoutDataValid(composite, layoutData))
			return null;
		Composite c = new Composite(composite, style);
		c.setFont(composite.getFont());
		c.setLayoutData(layoutData);
		return c;
	}

	public static Combo createCombo(Composite composite, int style, String[] textArray, int selectedItem, Object layoutData) {
		_assert(composite);
		if (!isLayoutDataValid(composite, layoutData))
			return null;
		Combo combo = GUIComponentCreationUtility.createCombo(composite, style, textArray, selectedItem);
		combo.setFont(composite.getFont());
		combo.setLayoutData(layoutData);
		return combo;
	}

	public static List createList(Composite composite, int style, String[] textArray, Object layoutData) {
		_assert(composite);
		if (!isLayoutDataValid(composite, layoutData))
			return null;
		List l = GUIComponentCreationUtility.createList(composite, style, textArray);
		l.setFont(composite.getFont());
		l.setLayoutData(layoutData);
		return l;
	}

	public static Table createTable(Composite composite, int style, Object layoutData) {
		_assert(composite);
		if (!isLayoutDataValid(composite, layoutData))
			return null;
		Table table = new Table(composite, style);
		table.setFont(composite.getFont());
		table.setLayoutData(layoutData);
		return table;
	}

	public static Tree createTree(Composite composite, int style, Object layoutData) {
		_assert(composite);
		if (!isLayoutDataValid(composite, layoutData))
			return null;
		Tree tree = new Tree(composite, style);
		tree.setFont(composite.getFont());
		tree.setLayoutData(layoutData);
		return tree;
	}

	/**
	 * Reads "key.tooltip" and uses "!key!" when it is missing, so a missing entry still shows
	 * visible text.
	 */
	public static void setToolTipText(Control control, String key, ResourceBundle bundle) {
		_assert(control, key, bundle);
		// Falls back to "!key!" if the tooltip is not found
		String text = ""; //$NON-NLS-1$
		try {
			text = bundle.getString(key + TOOLTIP);
		} catch (MissingResourceException e) {
			text = "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		control.setToolTipText(text);
	}

	/**
	 * The Asserts throw on null arguments, so this method returns false only for a layout-data
	 * mismatch.
	 */
	private static boolean isArgumentsValid(Composite composite, Object layoutData, String key, ResourceBundle bundle) {
		_assert(composite, key, bundle);
		return isLayoutDataValid(composite, layoutData);
	}

	/**
	 * Null layout data is always accepted. Otherwise the data must match the layout: RowData with
	 * RowLayout, GridData with GridLayout, FormData with FormLayout. For example, GridData under a
	 * RowLayout opens the dialog and returns false, and a parent with any other layout, or none,
	 * rejects all non-null data.
	 */
	private static boolean isLayoutDataValid(Composite composite, Object layoutData) {
		Layout layout = composite.getLayout();
		if (layoutData == null)
			return true;
		if (layout instanceof RowLayout && layoutData instanceof RowData)
			return true;
		if (layout instanceof GridLayout && layoutData instanceof GridData)
			return true;
		if (layout instanceof FormLayout && layoutData instanceof FormData)
			return true;

		// Display.getCurrent is used to find the shell for the dialog, so this must run on the UI
		// thread.
		MessageDialog.openError(Display.getCurrent().getActiveShell(), CLASS_IDENTIFIER, ERROR_MESSAGE_LAYOUTDATA);
		return false;
	}

	/**
	 * Creates a bordered, headed table that fills a grid cell; any exception, including one from a
	 * null header array, is printed and gives null.
	 */
	public static Table createTable(Composite parent, String[] colHeaders) {
		try {
				Table table = new Table(parent,SWT.BORDER);
				table.setFont(parent.getFont());
				table.setLayoutData(new GridData(GridData.FILL_BOTH));
				table.setHeaderVisible(true);
				table.setLinesVisible(true);
				TableLayout layout = new TableLayout();
				table.setLayout(layout);
				table=addColumns(table, colHeaders, layout);
				return table;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as the bordered version, but with the caller's style bits instead of SWT.BORDER.
	 */
	public static Table createTable(Composite parent,int style, String[] colHeaders) {
		try {
				Table table = new Table(parent,style);
				table.setFont(parent.getFont());
				table.setLayoutData(new GridData(GridData.FILL_BOTH));
				table.setHeaderVisible(true);
				table.setLinesVisible(true);
				TableLayout layout = new TableLayout();
				table.setLayout(layout);
				table=addColumns(table, colHeaders, layout);
				return table;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds one column and one weight entry per header in array order, so the column count equals
	 * the header count; it returns the same table.
	 */
	public static Table addColumns(Table table, String[] colHeaders, TableLayout layout) {
		int i = 0;
		for (i = 0; i < colHeaders.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NULL);
			column.setText(colHeaders[i]);
			layout.addColumnData(new ColumnWeightData(COLUMN_WEIGHT_DATA));
		}
		
		return table;
	}

	/**
	 * Unlike the create methods, there is no fallback here: a missing "key.text" entry throws
	 * MissingResourceException to the caller.
	 */
	public static String getText(ResourceBundle bundle, String keyString) {
		return bundle.getString(keyString.concat(TEXT));
	}

	/**
	 * Reads "key.tooltip" directly and throws MissingResourceException when the entry is missing.
	 */
	public static String getToolTip(ResourceBundle bundle, String keyString) {
		return bundle.getString(keyString.concat(TOOLTIP));
	}
}
