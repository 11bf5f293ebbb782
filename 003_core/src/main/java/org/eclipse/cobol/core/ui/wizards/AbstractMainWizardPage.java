package org.eclipse.cobol.core.ui.wizards;

import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.cobol.core.ui.util.UICommonUtility;
import org.eclipse.cobol.core.util.StatusUtil;
import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The abstract super class of all classes that want to implement a Wizard Page.
 *
 */

abstract public class AbstractMainWizardPage extends WizardPage {

    private Control fFocusControl;
    
    private boolean fPageVisible;
    private boolean isFileType = false;
    
    //It's used to handle the status of the current page.
    private IStatus fCurrStatus;
    
    public AbstractMainWizardPage(String pageName, String titlePage, String descriptionPage) {
        super(pageName, titlePage, null);
        setDescription(descriptionPage);
        // Starts as OK with an empty message so fCurrStatus is never null before the first update.
        fCurrStatus= StatusUtil.createStatus(IStatus.OK,""); // $NON-NLS-1$
    }
    
    /**
     * Creates the page.
     * @param	pageName page name
     * @param	titlePage page title
     * @param	descriptionPage page description
     * @param	titleImageDescriptor title page image
     */
    public AbstractMainWizardPage(String pageName, String titlePage, String descriptionPage, ImageDescriptor titleImageDescriptor) {
        super(pageName, titlePage, titleImageDescriptor);
        setDescription(descriptionPage);
        fCurrStatus= StatusUtil.createStatus(IStatus.OK,""); // $NON-NLS-1$
    }
    
    /**
     * Method setVisible.
     * @param	visible visible
     * @see WizardPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        fPageVisible= visible;
        // A page shown while in error gets an ERROR with an empty message. It stays incomplete,
        // but the earlier message is not reapplied.
        if (visible && fCurrStatus.matches(IStatus.ERROR)) {
                updateStatus(StatusUtil.createStatus(IStatus.ERROR, ""));
        }
        if (visible && fFocusControl != null) {
            fFocusControl.setFocus();
        }
    }
    
    /**
     * Updates the status of the page.
     * @param status the current status of the page
     */
    public void updateStatus(IStatus status) {
        // A null status is ignored; the previous status and completeness are kept.
        if(status != null) {
            fCurrStatus= status;
            // the page complete flag is set depending on whether the status is an error or not
            setPageComplete(!fCurrStatus.matches(IStatus.ERROR));
            // A hidden page still records its status and completeness but leaves the status line
            // alone.
            if (fPageVisible) {
              StatusUtil.applyToStatusLine(this, fCurrStatus);
            }
        }
    }
   
    public void updateStatus(IStatus[] status) {
        // The most severe entry wins and is routed through the single-status overload, which also
        // sets page completeness.
        fCurrStatus = StatusUtil.getMostSevere(status);
        updateStatus(fCurrStatus);
    }
    
    public void handleFieldChanged(Text text, String fieldName) {
        IStatus status = null;
        
        // This must run before isTextFileType(), because getValidationType sets isFileType as a
        // side effect.
        int validationType = getValidationType(text);
        if(isTextFileType()) {
            IStatus[] statuses = new IStatus[2];
            status = ValidationManager.validate(validationType, text.getText());
            statuses[0] = UICommonUtility.getCustomizedStatus(status, fieldName);
            
            // If the customized status is null, nothing is updated.
            if(statuses[0] != null) {
                // The duplicate-name check runs only when the field itself is valid, so a field
                // error takes precedence over a duplicate message.
                if(statuses[0].getSeverity() != IStatus.ERROR) {
                    // check for duplicate file name
                    if(UICommonUtility.checkDuplicateFileName(text)){
                        // The duplicate error replaces this field's validation status.
                        statuses[0] = getDuplicateClassStatus(text.getText(), UICommonUtility.getTextContentType(text)); 
                        UICommonUtility.updatePageStatusForCurrentText(statuses[0], text);
                        // Completeness comes from the status recomputed for the whole page, not
                        // just from this field.
                        statuses[1] = UICommonUtility.validateCurrentPage();
                        updateStatus(statuses[1]);
                    } else {
                        UICommonUtility.updatePageStatusForCurrentText(statuses[0], text);
                        statuses[1] = UICommonUtility.validateCurrentPage();
                        updateStatus(statuses[1]);
                    }
                } else {
                    UICommonUtility.updatePageStatusForCurrentText(statuses[0], text);
                    statuses[1] = UICommonUtility.validateCurrentPage();
                    updateStatus(statuses[1]);
                }
            } 
        } else {
            handleFieldChangedForNormalText(validationType, text, fieldName);
        }
     }

    private void handleFieldChangedForNormalText(int validationType, Text text, String fieldName) {
        IStatus status;
        IStatus[] statuses = new IStatus[2];
        status = ValidationManager.validate(validationType, text.getText());
        statuses[0] = UICommonUtility.getCustomizedStatus(status, fieldName);
        
        UICommonUtility.updatePageStatusForCurrentText(statuses[0], text);
        statuses[1] = UICommonUtility.validateCurrentPage();
        updateStatus(statuses[1]);                    
    }
    
    protected void setFocusControl(Control fFocusControl) {
        this.fFocusControl = fFocusControl;
    }
    
    //Getter to receive status info on the current page
    
    public IStatus getCurrentStatus() {
        return fCurrStatus;
    }
    
	/**
	 * Creates the status for Duplicate name error
	 *  
	 * @param dulicateObjectName - object name - Package or File etc
	 * @param textType - File, Package etc
	 * @return IStatus - newly created status 
	 */

	public IStatus getDuplicateClassStatus(String dulicateObjectName, String textType) {
		return ValidationManager.createStatusForDuplicateFileNameError(dulicateObjectName, textType);
	}
	/**
     * Gets all text controls to validate
     * @return the text controls
     */
    public abstract Text[] getAllTextControls();
    
    /**
     * Hook for subclasses to collect the file type text controls.
     */
    protected void updateListOfFileTypeTextControls(Vector fileTypeTextControls){
        
    }
    
    public boolean isCurrentPage(){
    	return super.isCurrentPage();
    }
    
    // validation types: 0 file name, 1 any, 2 folder name, 9 special characters
    protected int getValidationType(Text text) {
        // Only the token before the first ':' counts, compared ignoring case. For example,
        // "file:x" gives 0 and "folder" gives 2. Unknown or absent data gives 1.
        // SPECIAL_CHARACTERS gives 9 and is handled as a file type, so it also gets the duplicate
        // check.
        int type = ValidationManager.BLANK_TEXT;
        if(text.getData() != null){
            String data = text.getData().toString();
            
            StringTokenizer tokenizer = new StringTokenizer(data,":");
            String tokenType = tokenizer.nextToken();
            if(tokenType.equalsIgnoreCase("FILE")) { //$NON-NLS-1$
                type = ValidationManager.FILE_NAME;
                isFileType = true;
            } else if(tokenType.equalsIgnoreCase("FOLDER")) { //$NON-NLS-1$
                type = ValidationManager.FOLDER_NAME;
                isFileType = false;
            } else if(tokenType.equalsIgnoreCase("SPECIAL_CHARACTERS")) { //$NON-NLS-1$
                type = ValidationManager.SPECIAL_CHARACTERS;
                isFileType = true;
            } else {
                isFileType = false;
            }
            
        }else {
            type = ValidationManager.BLANK_TEXT;
            isFileType = false;
        }
        return type;
    }
 
    public boolean isTextFileType() {
        return isFileType;
    }
    
    protected void setFileType(boolean fileType) {
        isFileType = fileType;
    }
}
