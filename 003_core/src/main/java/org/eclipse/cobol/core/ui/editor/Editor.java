/*
 * Provides a text editor that adds a vertical ruler with an annotation column and a line number
 * column, and implements Save As for its document. performSaveAs asks for a workspace path and
 * saves the current document to a new file input inside a workspace-modify operation under a
 * progress dialog. It switches the editor to that input only when the save succeeds.
 * fLineNumberRulerColumn holds the column built by createLineNumberRulerColumn, which preference
 * changes later re-initialize, add or remove at ruler index 1.
 */
package org.eclipse.cobol.core.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * The Editor class extends AbstractTextEditor. This class adds the line number
 * ruler to the editor and supports "Save As".
 */
public class Editor extends AbstractTextEditor
{
	/**
	 * Holds the most recently created line number column; it stays null until the ruler is built,
	 * and handlePreferenceStoreChanged checks for that before re-initializing it.
	 */
	LineNumberRulerColumn fLineNumberRulerColumn;
	/**
	 * Bundle name passed to Messages.getString together with each message key that performSaveAs
	 * looks up.
	 */
	String RESOURCE_NAME = "org.eclipse.cobol.core.ui."+"editor.EditorMessages";

	/**
	 * Default constructor
	 */
	public Editor() 
	{
		super();
	}

	/**
	 * Passes a NullProgressMonitor, so the cancelled flag that performSaveAs sets is not read by
	 * any caller on this path.
	 */
	public void doSaveAs() 
	{		
		performSaveAs(new NullProgressMonitor());		
	}
	
	/**
	 * Returning true keeps Save As enabled for every editor input.
	 */
	public boolean isSaveAsAllowed() 
	{
		return true;
	}
	
	/**
	 * Perform the save as operation.
	 * 
	 * @param progressMonitor progress monitor
	 */
	protected void performSaveAs(IProgressMonitor progressMonitor) 
	{
		// Any exception not handled below reaches the outer catch, which logs it and marks the
		// monitor cancelled.
		try {
			Shell shell  = getSite().getShell();
			SaveAsDialog dialog = new SaveAsDialog(shell);
		
			// Creates the dialog's controls first, so its title area exists when the warning
			// message is set below.
			dialog.create();
			IDocumentProvider documentProvider = getDocumentProvider();
			IEditorInput originalInput = getEditorInput();					
			// Only file-backed inputs yield an original file; other inputs leave it null, so the
			// dialog gets no preset file and no deletion warning.
			IFile original = (originalInput instanceof IFileEditorInput) ? ((IFileEditorInput) originalInput).getFile() : null;
			
			if (original != null) 
			{
				dialog.setOriginalFile(original);
			}
			// When the document provider reports the original as deleted, the warning takes the
			// file's name as its single format argument.
			if (documentProvider.isDeleted(originalInput) && original != null) 
			{
	 			String message = MessageFormat.format(Messages
				 		.getString(RESOURCE_NAME, "Editor.warning.save.delete"), //$NON-NLS-1$
					new Object[] { original.getName()});
				dialog.setMessage(message, IMessageProvider.WARNING);
			}
			
			// Cancelling returns before the editor input or the document provider is touched.
			if (dialog.open() == Window.CANCEL) 
			{					
					if (progressMonitor != null) 
					{
						progressMonitor.setCanceled(true);
					}
					return;
			}				
			
		IPath filePath = dialog.getResult();
		
			// A null path from the dialog is handled the same way as Cancel.
			if (filePath == null) 
			{
				if (progressMonitor != null) 
				{
					progressMonitor.setCanceled(true);
				}
			return;
			}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// This is only a workspace handle, and the file need not exist yet; saveDocument with
		// overwrite true writes it.
		IFile newFile = workspace.getRoot().getFile(filePath);
		final IEditorInput newInput = new FileEditorInput(newFile);
			WorkspaceModifyOperation op =
			new WorkspaceModifyOperation() 
			{
				public void execute(final IProgressMonitor monitor)	throws CoreException 
				{
					// Reads the document of the current editor input when the operation runs, so
					// the text the editor shows is saved under newInput.
					getDocumentProvider().saveDocument(monitor, newInput,	getDocumentProvider().getDocument(getEditorInput()), true);
				}
			};
			
			boolean success = false;
			try {
					// aboutToChange here is paired with changed in the finally block, so the
					// provider's change notice for newInput is closed even when the save fails.
					documentProvider.aboutToChange(newInput);
					// With fork false the operation runs in the UI thread; cancelable true lets
					// the user cancel, which arrives as InterruptedException.
					new ProgressMonitorDialog(shell).run(false, true, op);
					// Reached only when run returns normally; a user cancel leaves success false
					// and shows no dialog.
					success = true;
				} catch (InterruptedException x) { 
				} catch (InvocationTargetException x) {
					Throwable targetException = x.getTargetException();
					String title = Messages.getString(RESOURCE_NAME, "Editor.error.save.title"); //$NON-NLS-1$
					String msg = MessageFormat.format(Messages.getString(RESOURCE_NAME, "Editor.error.save.message"), new Object[] {targetException.getMessage()} ); //$NON-NLS-1$
					
					// Dialogs appear only for a CoreException target. INFO severity gives an
					// information dialog, WARNING a warning dialog, any other severity an error
					// dialog, and a null status also gives an error dialog.
					if (targetException instanceof CoreException) 
					{
						CoreException coreException= (CoreException) targetException;

						IStatus status= coreException.getStatus();
						if (status != null) 
						{
							switch (status.getSeverity())
							 {
							case IStatus.INFO:
								MessageDialog.openInformation(shell, title, msg);
								break;
							case IStatus.WARNING:
								MessageDialog.openWarning(shell, title, msg);
								break;
							default:
							MessageDialog.openError(shell, title, msg);
							}
					} 
					else 
					{
						MessageDialog.openError(shell, title, msg);
					}
				}
			} finally {
				// changed runs in every outcome, but setInput runs only after success, so a failed
				// save leaves the editor on its original input.
				documentProvider.changed(newInput);
				if (success) 
				{
					setInput(newInput);
				}
			}

			if (progressMonitor != null) 
			{
				// The monitor ends up cancelled exactly when the save did not succeed.
				progressMonitor.setCanceled(!success);
			}
			
			// Refreshes the input-position status field, since the editor input may just have been
			// replaced.
			updateStatusField("InputPosition");
		 }catch (Exception e) {
				// Any other failure is logged, and the caller's monitor is marked cancelled.
				CorePlugin.logError(e);
				if (progressMonitor != null)
					progressMonitor.setCanceled(true);
		}
	
  }
	

	/**
	 * The annotation column sits at index 0 and the line number column at index 1, which is the
	 * slot that showLineNumberRuler and hideLineNumberRuler add to and remove from.
	 */
	protected IVerticalRuler createVerticalRuler() 
	{
		CompositeRuler ruler = new CompositeRuler();
		ruler.addDecorator(0, new AnnotationRulerColumn(VERTICAL_RULER_WIDTH));
		if (isLineNumberRulerVisible())
			ruler.addDecorator(1, createLineNumberRulerColumn());
		return ruler;
	}

	/**
	 * Returns true here, so the column is always built and a LINE_NUMBER_RULER change always goes
	 * to showLineNumberRuler.
	 */
	protected boolean isLineNumberRulerVisible() 
	{
		return true;
	}
	
	/**
	 * Stores the column before returning it, so later preference changes re-initialize this same
	 * instance.
	 */
	protected IVerticalRulerColumn createLineNumberRulerColumn() 
	{
		fLineNumberRulerColumn= new LineNumberRulerColumn();
		initializeLineNumberRulerColumn(fLineNumberRulerColumn);
		return fLineNumberRulerColumn;
	}

	/**
	 * Empty hook, called when the column is created and again when its color or the background
	 * preference changes.
	 */
	protected void initializeLineNumberRulerColumn(LineNumberRulerColumn rulerColumn)
	 {
	}

	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) 
	{
		String property = event.getProperty();
		// A ruler visibility change returns early, without passing the event to the superclass.
		if (IEditorConstants.LINE_NUMBER_RULER.equals(property)) 
		{
			if (isLineNumberRulerVisible())
				showLineNumberRuler();
			else
				hideLineNumberRuler();
			return;
		}
		
		if (fLineNumberRulerColumn != null) 
			{
				// Color and background keys re-apply the column settings; all events other than
				// the visibility key still reach super.
				if (IEditorConstants.LINE_NUMBER_COLOR.equals(property) || 
					"AbstractTextEditor.Color.Background.SystemDefault".equals(property) || 
					"AbstractTextEditor.Color.Background".equals(property)) 
				{
					initializeLineNumberRulerColumn(fLineNumberRulerColumn);
				}
			}
			
		super.handlePreferenceStoreChanged(event);
	}

	private void showLineNumberRuler() 
	{
		IVerticalRuler v= getVerticalRuler();
		// Only a CompositeRuler accepts decorators at an index; other ruler types are left
		// unchanged.
		if (v instanceof CompositeRuler) 
		{
			CompositeRuler c= (CompositeRuler) v;
			c.addDecorator(1, createLineNumberRulerColumn());
		}
	}
	
	private void hideLineNumberRuler() 
	{
		IVerticalRuler v= getVerticalRuler();
		if (v instanceof CompositeRuler) 
		{
			CompositeRuler c= (CompositeRuler) v;
			c.removeDecorator(1);
		}
	}

}
