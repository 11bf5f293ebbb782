/*
 * Builds a text editor whose colours come from one plug-in preference store, with defaults set
 * when the class loads. A single scanner colours the whole document through one damager-repairer
 * for the default content type. A preference change that the scanner reports as relevant is passed
 * to it, and the text is redrawn. The colour manager lives as long as the editor.
 */
package org.eclipse.cobol.example.ui;

import org.eclipse.cobol.core.ui.common.text.DefaultColorManager;
import org.eclipse.cobol.core.ui.editor.Editor;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Editor of .cbl files: line numbers, Save As, and COBOL colouring from this plug-in's
 * preferences (cobol_keyword, cobol_string, cobol_comment and their _bold keys).
 */
public class CobolEditor extends Editor {

	/**
	 * Static, so every open COBOL editor reads and listens to the same instance-scope node.
	 */
	public static final IPreferenceStore STORE = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.cobol.example");

	static {
		// Defaults are not stored, so they are set again each time the class loads. Only the
		// keyword bold key gets a default; the string and comment bold keys read false.
		PreferenceConverter.setDefault(STORE, CobolScanner.KEYWORD, new RGB(127, 0, 85));
		PreferenceConverter.setDefault(STORE, CobolScanner.STRING, new RGB(42, 0, 255));
		PreferenceConverter.setDefault(STORE, CobolScanner.COMMENT, new RGB(63, 127, 95));
		STORE.setDefault(CobolScanner.KEYWORD + "_bold", true);
	}

	private DefaultColorManager fColorManager = new DefaultColorManager();
	private CobolScanner fScanner;

	public CobolEditor() {
		// The store is set in the constructor so that later changes to it reach
		// handlePreferenceStoreChanged.
		setPreferenceStore(STORE);
		setDocumentProvider(new TextFileDocumentProvider());
		setSourceViewerConfiguration(new SourceViewerConfiguration() {
			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getScanner());
				// With no partitioning, the whole document is one content type, and comments and
				// strings are told apart only by the scanner's rules.
				reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
				reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
				return reconciler;
			}
		});
	}

	/**
	 * Created on first use, by either the reconciler or a preference change, and then reused for
	 * both.
	 */
	CobolScanner getScanner() {
		if (fScanner == null)
			fScanner = new CobolScanner(fColorManager, STORE);
		return fScanner;
	}

	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		if (getScanner().affectsBehavior(event)) {
			getScanner().adaptToPreferenceChange(event);
			// Redraws the text so that the scanner's new colours show at once.
			getSourceViewer().invalidateTextPresentation();
		}
		// Still called for events the scanner ignores, so the base editor handles its own keys.
		super.handlePreferenceStoreChanged(event);
	}

	public void dispose() {
		super.dispose();
		// Colours are freed only after the base editor has disposed the viewer that shows them.
		fColorManager.handleDispose();
	}
}
