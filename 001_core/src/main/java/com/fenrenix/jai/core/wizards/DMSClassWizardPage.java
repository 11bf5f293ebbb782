/*
 * Builds a wizard page with three input rows and exposes their text to the wizard: a project name,
 * a schema path with a file-browse button, and a source folder. All three text fields share one
 * modify listener that marks the page complete only when every trimmed value is non-empty. A paint
 * listener on the outer and schema panels trims whitespace from the schema path. The browse button
 * fills that path from a file dialog. The getters read widgets created in createControl, so they
 * work only after it has run.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DMSClassWizardPage extends WizardPage implements IWizardPage{
	 private static final String DMSpageName = "DMSClassPage";
	 Composite panel;
	 Composite schPanel;
	 Composite mPanel;
	 Composite dPanel;
	 Text txtProjectName;
	 Text txtSchemaLocation;
	 Text txtSourceFolder;
	 Label lblProjectName;
	 Label lblSchemaLocation;
	 Label lblSourceFolder;
	 Button btnBrowse;
	 Font font;
	
		public DMSClassWizardPage() {
			super(DMSpageName);
		}
		
		/**
			 * Returns the project name entered on the page
			 */
			public String getProjectName() {
			 	return txtProjectName.getText();
			}
			
		
		
		/**
		 * Returns the schema location entered on the page
		 */
		public String getSchemaLocation() {
			return txtSchemaLocation.getText();
		}
		
		/**
		 * Returns the source folder entered on the page
		 */
		public String getSourceFolder() {
			return txtSourceFolder.getText();
		}
	
	 public static final int SIZING_TEXT_FIELD_WIDTH = 250;
	  ModifyListener textCheck = new ModifyListener () {
		   public void modifyText(ModifyEvent ev) {
		      checkGoOn();
		   }
		  };
		  
		  /**
		   * Whitespace-only input counts as empty, because "  " trims to length 0, so the page
		   * stays incomplete.
		   */
		  void checkGoOn()
		  {
		    setPageComplete( txtSchemaLocation.getText().trim().length() > 0 &&
		         txtProjectName.getText().trim().length() > 0 &&
		        txtSourceFolder.getText().trim().length() > 0);
		  }
		  
		  PaintListener pgPaintListen = new PaintListener () {
		      
		   // Trims the schema path on a repaint of panel or schPanel when it needs it; setText
		   // fires textCheck, so completeness is checked again.
		   public void paintControl ( PaintEvent ev ) {
		    String tmpStr = txtSchemaLocation.getText();
		    if (!tmpStr.equals(tmpStr.trim()))
		    	txtSchemaLocation.setText(tmpStr.trim());
		   }
		  };
		  
		  Listener buttonListen = new Listener() {
			   public void handleEvent(Event ev) {
			    // open() returns null when the dialog is cancelled, so the current path is kept. A
			    // chosen path goes through setText and so fires textCheck.
			    FileDialog fdSchLoc = new FileDialog(panel.getShell(), SWT.OPEN);
			    String str = fdSchLoc.open();
			    if(str != null )
			    	txtSchemaLocation.setText(str);
			   }
			  };
				

		/**
		 * Method that creates the GUI
		 */
		public void createControl(Composite parent) {
			
			GridData  mData,gData;
			panel = new Composite( parent, SWT.BORDER);
		    GridLayout layout = new GridLayout();
		    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.jai.core.create_dms_class_project");
		    panel.setLayout( layout );
		    panel.addPaintListener(pgPaintListen);
		    // numColumns is set after setLayout, but on the same GridLayout object. That object is
		    // also reused for mPanel and dPanel, so each of the three panels lays out in one
		    // column.
		    layout.numColumns = 1;
		    mData = new GridData( GridData.FILL_HORIZONTAL );
		    mPanel = new Composite(panel, SWT.NONE);
		    mPanel.setLayout(layout);
		    lblProjectName = new Label(mPanel, SWT.NONE );
		   
		    // Pads the project label with spaces to roughly the width of the source folder label
		    // plus 15. For example, label lengths of 20 and 12 give a fill of 20 - 12 + 15 = 23
		    // spaces.
		    int fill = Messages.getString("FutureSourceFolder").length() - 
		    	Messages.getString("DMSClassProject").length() + 15;
		    lblProjectName.setText(new StringBuilder(Messages.getString("DMSClassProject")).
		    		append(JavaClasspathHandler.spaces(fill)).toString());
		    txtProjectName = new Text(mPanel, SWT.BORDER );
		    txtProjectName.addModifyListener( textCheck );
		    txtProjectName.setLayoutData(mData);
		    
		    schPanel = new Composite(panel,SWT.NONE);
		    GridLayout schLayout = new GridLayout(2,false);
		    schLayout.marginLeft=0;
		    schPanel.setLayout(schLayout);
		    schPanel.addPaintListener(pgPaintListen);
		    gData = new GridData( GridData.FILL_HORIZONTAL );
		    // widthHint gives the schema field a preferred width of 250, while FILL_HORIZONTAL
		    // lets it grow with the panel.
		    gData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		    schLayout.numColumns = 2;
		    lblSchemaLocation = new Label( schPanel, SWT.NONE );
		    lblSchemaLocation.setText( Messages.getString("DMSClassSchemaPath"));
		    // The empty label fills the second cell of the first row, so the schema text field and
		    // the Browse button share the next row.
		    Label lbl = new Label(schPanel,SWT.NONE);
		    lbl.setText("");
		    txtSchemaLocation = new Text( schPanel,
		        SWT.BORDER);
		    txtSchemaLocation.addModifyListener( textCheck );
		    txtSchemaLocation.setLayoutData( gData );
		    btnBrowse = new Button( schPanel,SWT.PUSH);
		    btnBrowse.setText( Messages.getString("DMSClassBrowseButton"));
		    btnBrowse.addListener(SWT.Selection, buttonListen);
		    
		    dPanel = new Composite(panel, SWT.NONE);
		    dPanel.setLayout(layout);
		    lblSourceFolder = new Label(dPanel, SWT.NONE);
		    lblSourceFolder.setText(Messages.getString("FutureSourceFolder"));
		    txtSourceFolder = new Text(dPanel, SWT.BORDER);
		    txtSourceFolder.addModifyListener(textCheck);
		    txtSourceFolder.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		    
		    setTitle( Messages.getString("DMSClassPageTitle"));
		    setDescription( Messages.getString("DMSClassPageDescription"));
			setControl( panel );
			// The page starts incomplete; only textCheck can enable it, once all three fields hold
			// text.
			setPageComplete( false );
		    // Applies the dialog font to the whole parent, which must happen after all controls
		    // exist.
		    Dialog.applyDialogFont(parent);

		    
		}
}
