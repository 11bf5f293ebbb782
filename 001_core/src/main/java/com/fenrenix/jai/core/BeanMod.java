package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class handles the actual code changes for the Beans management.  Deriving
 * classes set the names of the templates for the Annotations, Create, Close etc.
 * and this class reads them in and makes the actual changes to the bean.
 *
 */
public class BeanMod {

	/**
	 * Fields are read by ModBean in a fixed order: template names set by subclasses, text filled
	 * by readInTemplates, then altered by alterTemplates.
	 */
	protected IProject tProj;
	protected String beanName;
	protected IPath beanPath;
	protected IFile beanFile;
	protected String jndi;
	String userId;
	String password;
	String dept;
	NullProgressMonitor pm;
	protected boolean credsToSet;
	protected IJavaProject jProj;
	ICompilationUnit compUnit;
	IType compType;
	protected String annoteTemplate;
	protected String createTemplate;
	protected String closeTemplate;
	protected String setContextTemplate;
	protected String unsetContextTemplate;
	protected String localDataItems;
	protected String openConnection;
	protected String getDBManager;
	protected String jarLocation;

	protected static final String javaContext = "java:/comp/env/eis";
	protected static final String eisStart = "eis/";
	protected static final String xDocInsert = "* <!-- end-xdoclet-definition -->";
	String fullEis;
		
	protected static final String bisRaJar = "bisra.jar";
	protected static final String dmsRaJar = "dmsra.jar";

	String strAnnote;
	String strCreate;
	String strOpenConnection;
	String strClose;
	String strSetContext;
	String strUnsetContext;
	String strLocalDataItems;
	String strGetDBManager;
	
	public ArrayList<String> theImports;
	String [] strImports =  { "java.util.*",
			 "javax.ejb.*",
		     "javax.naming.*"};
	

	/**
	 * Wraps tProj as a Java project and seeds theImports with the three wildcard imports; subclass
	 * constructors append more after this runs.
	 */
	public BeanMod(IProject tProj, IPath beanPath, String beanName, IFile beanFile,
				   String jndi, boolean credsToSet, String userId, String password, String jarLocation) 
	{
		OS2200CorePlugin.logger.debug("");
		this.tProj = tProj;
		this.beanPath = beanPath;
		this.beanName = beanName;
		this.beanFile = beanFile;
		this.jndi = jndi;
		this.credsToSet = credsToSet;
		this.userId = userId;
		this.password = password;
		this.jarLocation = jarLocation;
		jProj = JavaCore.create(tProj);
		theImports = new ArrayList<String>();
		for (int i=0; i<strImports.length; ++i)
		   this.theImports.add(strImports[i]);
    }
	
	/** 
	 * each change is a separate routine and we call in some order
	 * so that we have no offset problems when the first change happens
	 * and the others share the same (doctored up) buffer.
	 *
	 */
	public void ModBean()
	{
		try {
			OS2200CorePlugin.logger.debug("");

    		pm = new NullProgressMonitor();
    	
    		// add the appropriate RA jar to the classpath
    		addRAJar();
    		    		
    		// With no period in beanName, lastIndexOf gives -1 and the whole name is used as the
    		// type name, e.g. "a.b.MyBean" gives "MyBean".
    		compUnit = JavaCore.createCompilationUnitFrom(beanFile);
    		int lastPeriod = beanName.lastIndexOf("."); 
    		String clsName = beanName.substring(lastPeriod+1);
    		compType = compUnit.getType(clsName);

    		// readInTemplates must run before alterTemplates, which replaces placeholders in the
    		// text it loads.
    		readInTemplates();
    		alterTemplates();
    		
    		// modify the create to add the open connection bit
    		// this is safe because the imports are not involved yet
    		modifyCreate();
    		
    		// addMethods for SetContext, UnsetContext and ejbClose
    		//  (the latter replaces ejbRemove)
    		addNewMethods();
    		
    		// The method edits above go straight to the compilation unit; the imports and raw text
    		// edits below go through a working copy that is saved and committed at the end.
    		compUnit.becomeWorkingCopy(null,pm);
         	// add Imports
    		addImports();
    		
    		IBuffer iBuf = compUnit.getBuffer();
    		String beanContents = iBuf.getContents();
    		// Both text edits work on the whole buffer string, after all model edits are done.
    		beanContents = insertAnnotation(beanContents);
    		beanContents = insertLocals(beanContents);
    		iBuf.setContents(beanContents);
    		
    		iBuf.save(pm, true);
    		
    		compUnit.commitWorkingCopy(true,pm);
    		compUnit.discardWorkingCopy();
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Exception in Mod Bead."+e.getMessage());
		}
	}

	

	/**  
	 * Adds the RA jar found at jarLocation to the classpath of the project.
	 */
	
	protected void addRAJar()
	{
		OS2200CorePlugin.logger.debug("");
		// create the IPath for the JarFile
		IPath raPath = new Path(jarLocation);
		JavaClasspathHandler.addJarToClasspath(raPath, jProj, raPath.lastSegment());
	}

	/**
	 *  These templates have almost everything managed but a place to put the
	 *  field names we collect here.
	 */
	protected void alterTemplates()
	{
		OS2200CorePlugin.logger.debug("");
		// Every "%1" in the annotation and create templates becomes the JNDI name.
		strAnnote = strAnnote.replace("%1", jndi);
 		strCreate = strCreate.replace("%1", jndi);

	}

	/**
	 * This method takes the existing content and inserts the annotation at the place where the 
	 * xdoclet refinement is found
	 * @param theContents
	 * @return contents including sections required for Annotations
	 */
	private String insertAnnotation(String theContents)
	{
		try {
						
			OS2200CorePlugin.logger.debug(theContents);
			
			// A marker at index 0 is treated the same as not found. The annotation goes directly
			// before the marker text, on the marker's line.
			int strIndex = theContents.indexOf(xDocInsert);
			if (strIndex > 0) {
				String t1 = theContents.substring(0, strIndex);
				t1 += strAnnote;
				t1 += theContents.substring(strIndex);
				theContents = t1;
			}
			else 
				OS2200CorePlugin.logger.info("could not find place to insert Annotations.");
		}
		catch (Exception ex)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info ("Error inserting annotation"+ex.getMessage());
		}
		return theContents;
	}
	
	/**
	 * This method removes a line from the contents passed
	 * @param theContents existing contents
	 * @param startChar the character index we find before trying to remove
	 * @return contents from which the line containing the 'startChar' has been removed
	 */
	private String removeLine(String theContents, int startChar)
	{
		OS2200CorePlugin.logger.debug("");
		String t1 = theContents; 
		int left = 0;
		// Scans back to the line feed before startChar. left stays 0 only when there is none, so
		// nothing before the line is kept.
		for (int i=startChar; i>= 0; --i) {
			if (t1.charAt(i) == '\n') {
				left = i+1;
				break;
			}	
		}
		
		// With no line feed after startChar, everything from the line on is dropped. Example:
		// "a\nb X\nc" with startChar 4 gives left 2, right 5 and the result "a\nc".
		int right = t1.indexOf('\n',startChar);

		String t2 = "";
		if (left > 0)
			t2 = t1.substring(0,left);
		if (right >= 0)
			t2 += t1.substring(right+1);
		
		return t2;
	}
	
	/**
	 * This method inserts the local data items just after the first opening brace
	 * @param theContents existing contents
	 * @return contents including sections required for local data items
	 */
	private String insertLocals(String theContents)
	{
		OS2200CorePlugin.logger.debug("");
		// The first "{" anywhere in the text is used, and index 0 counts as not found. The split
		// is two characters past it, so the items follow the brace and the one character after it,
		// such as a line feed.
		int strIndex = theContents.indexOf("{");
		if (strIndex > 0) {
			String t1 = theContents.substring(0, strIndex+2);
			t1 += strLocalDataItems;
			t1 += theContents.substring(strIndex+2);
			theContents = t1;
		} else
			OS2200CorePlugin.logger.info("could not find place to insert locals");
		
		return theContents;
	}
	
	/**
	 * This method adds the imports collected in theImports to the compilation unit
	 */
	private void addImports()
	{
		try {
			OS2200CorePlugin.logger.debug("");
			// One failing createImport ends the loop, so the imports after it are not added.
			Iterator<String> imIt = theImports.iterator();
			while (imIt.hasNext()) {
				String curImport = imIt.next();
				compUnit.createImport(curImport, null, pm);
			}
		} catch (JavaModelException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Error adding imports"+e.getMessage());
		}
	}

	/**
	 * This method modifies the ejbCreate by deleting the old one and adding
	 * a modified one (which contains the Open connection logic).  The Create is added
	 * before the Member found after the Create (it may not be the last member). 
	 */
	private void modifyCreate()
	{
		try {
			OS2200CorePlugin.logger.debug("");
    		String[] args = new String[0];
    		// Only the no-argument ejbCreate is replaced.
    		IMethod createMethod =  compType.getMethod("ejbCreate",args);
    		String cnt = createMethod.getSource();
    		// find line feed before // TODO: in the create and delete that line.
    		int badRef = cnt.indexOf("* //TODO: ");
    		if (badRef >= 0)
    			cnt = removeLine(cnt,badRef);
    		
    		// The last "}" of the method source is its closing brace. The create template is put
    		// just before it, so it runs at the end of the old body.
    		int endOfCreate = cnt.lastIndexOf("}");
    		// the contents of the new create will be the body of the old modifed to add on our changes
    		String newCreate = cnt.substring(0,endOfCreate);
    		newCreate += strCreate + "}";

			newCreate = addThrows(newCreate);
    		
			// we use the old create to find the method to insert just after
    		// then we'll delete the old create we found
    		// we grab the next after the create, if there is one (if not we use null and the default is end of class)
    		IJavaElement nextElement = findMethodAfterCreate();
    		
    		createMethod.delete(true,new NullProgressMonitor());

    		compType.createMethod(newCreate,nextElement, true,new NullProgressMonitor());
		}
		catch(JavaModelException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Error altering createEJB"+e.getMessage());
		}
	}

	/**
	 * addThrows adds the throws for CreateException to the create after it is otherwise modified
	 * @param newCreate - the create method source as it will be entered back into the model
	 * @return - the create modified to now throw the CreateException 
	 */
	private String addThrows( String newCreate) {
		OS2200CorePlugin.logger.debug("");
		String t1 = newCreate;
		// Only a signature written exactly as "public void ejbCreate()" is changed; otherwise the
		// text is returned unchanged.
		int startOfStr = t1.indexOf("public void ejbCreate()");
		if (startOfStr < 0)
			return t1;
		int innerOfStr = t1.indexOf("{",startOfStr);
		String t2 = t1.substring(startOfStr,innerOfStr+1);
		// Looks for "throws" only between the signature start and its first "{". Index 0 cannot
		// match here because t2 starts with "public".
		int hasThrows = t2.indexOf("throws");
		if (hasThrows > 0) {
			t2 = t1.substring(0,innerOfStr);
			// Appended right before "{", e.g. "ejbCreate() throws X {" becomes "ejbCreate() throws
			// X ,CreateException{".
			t2 += ",CreateException";
			t2+= t1.substring(innerOfStr);
		} else {
			t2 = t1.substring(0,innerOfStr);
			t2 += " throws CreateException";
			t2 += t1.substring(innerOfStr);
		}
		return t2;
		
	}

	/**
	 * This method uses the existing compType to find the method after ejbCreate
	 * @return the Method after EJBCreate or null
	 */
	private IJavaElement findMethodAfterCreate()
	{
		IJavaElement nextElement = null;
		try {
			OS2200CorePlugin.logger.debug("");
			IMethod[] methods = compType.getMethods();
			int i;
			for (i=0; i<methods.length; ++i) {
				// Takes the first method named ejbCreate, of any arity. If it is the last method,
				// null is returned and the new create goes at the end.
				if (methods[i].getElementName().equals("ejbCreate") && i < methods.length-1) {
					nextElement = methods[i+1];		
					break;
				}
			}
		} catch (JavaModelException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Error finding methods"+e.getMessage());
			return null;
		}
		return nextElement;
	}
	
	/**
	 * This method creates the new methods for the bean.  Generic Beans do ejbClose
	 * (replacing ejbRemove) and setContext, unsetContext
	 */
	protected void addNewMethods()
	{
		try {
			OS2200CorePlugin.logger.debug("");
    		String[] args = new String[0]; 
    		// If ejbRemove or setSessionContext is absent, its delete throws and none of the later
    		// methods in this block are added.
    		IMethod rmMethod =  compType.getMethod("ejbRemove",args);
    		rmMethod.delete(true,pm);
    		compType.createMethod(strClose,null, true,pm);

    		String[] setContextArgs = new String[1];
    		// JDT signature form: "Q" marks an unresolved type name, so this matches a parameter
    		// written as SessionContext.
    		setContextArgs[0] = "QSessionContext;";

    		IMethod setContextMethod =  compType.getMethod("setSessionContext",setContextArgs);
    		setContextMethod.delete(true, pm);

    		// A null sibling appends each method at the end, in call order.
    		compType.createMethod(strSetContext,null, true,pm);
    		compType.createMethod(strUnsetContext,null, true,pm);
		}
		catch(JavaModelException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Error adding new mods"+e.getMessage());
		}
		catch (Exception e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("Error adding new mods"+e.getMessage());
		}
	}
	
	/**
	 * Reads in the templates whose names were set by the deriving class
	 */
	protected void readInTemplates()
	{
		OS2200CorePlugin.logger.debug("");
		strAnnote = readInTemplate(annoteTemplate);
		strCreate = readInTemplate(createTemplate);
		strClose = readInTemplate(closeTemplate);
		strSetContext = readInTemplate(setContextTemplate);
		strUnsetContext = readInTemplate(unsetContextTemplate);
		strLocalDataItems = readInTemplate(localDataItems);
		
	}
	
	/**
	 * This reads in one of the cnt templates that will be merged with the
	 * java code and placed in the class
	 * @param templateName the name of the template referenced here for use
	 * @return String read into memory
	 */
	public String readInTemplate(String templateName)
	{
		OS2200CorePlugin.logger.debug(templateName);
		// The name resolves against the package of the runtime class, so a subclass's
		// templates are looked up beside that subclass.
		try (InputStream in = this.getClass().getResourceAsStream(templateName)) {
			int cnt = in.available();
			// Sized from available() plus 100 spare bytes, e.g. 900 available gives a 1000-byte
			// buffer, doubled whenever it fills. Reading continues until read returns -1.
			byte cntBuf[] = new byte[cnt+100];
			int cntIn = 0;
			int countin = 0;
			OS2200CorePlugin.logger.debug("count "+cnt+" "+cntBuf.length);
			int offs = 0;
			while (cntIn != -1) {
				if (offs == cntBuf.length) cntBuf = Arrays.copyOf(cntBuf, offs * 2);
				cntIn = in.read(cntBuf, offs, cntBuf.length-offs);
				OS2200CorePlugin.logger.debug("cntIn "+cntIn);
				if (cntIn != -1) {
					countin += cntIn;
					offs += cntIn;
				}
			}
			OS2200CorePlugin.logger.debug("countin "+countin);
			// Decodes with the platform default charset. null is returned when an IOException
			// occurs.
			return new String(cntBuf,0,countin);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error",e);
		}
		return null;
	}
}
