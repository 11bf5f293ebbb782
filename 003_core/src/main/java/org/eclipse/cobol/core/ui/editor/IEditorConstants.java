package org.eclipse.cobol.core.ui.editor;

/**
 * Interface containing constants used by the editor
 */
public interface IEditorConstants {

	/**
	 * Preference key whose change makes the editor show or hide the line number ruler.
	 */
	public static final String LINE_NUMBER_RULER= "lineNumberRuler"; //$NON-NLS-1$
	/** Preference key for the line number ruler color */
	public static final String LINE_NUMBER_COLOR= "lineNumberColor"; //$NON-NLS-1$
	public static final String BOLD_CHECK = "boldCheck";
	/**
	 * Same key as the JFace text font.
	 */
	public static final String TEXT_FONT= "org.eclipse.jface.textfont"; //$NON-NLS-1$	
	public static final String CONTENT_ASSIT_PROPOSALS = "ContentAssistProposal" ; //$NON-NLS-1$
	public static final String CURRENT_LINE_HIGHTLIGHT = "CurrentLineHighlight" ;
	
}
