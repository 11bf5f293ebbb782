package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handles processing of the TIP annotations.
 */
public class TIPProcessor extends JAIAnnotationProcessor
	{
	/**
	 * Attribute names and template placeholders. The fourth argument of addSpecEntry ties each
	 * attribute to the placeholder it fills.
	 */
	static	final	String	host = "host";
	static	final	String	port = "port";
	static	final	String	classname = "classname";
	static	final	String	transactions = "transactions";
	static	final	String	factory = "factory";
	static	final	String	connClassName = "connClassName";	//For passing down
	static	final	String	transName = "name";
	static	final	String	transView = "view";
	static final	String	OS2200Path = "OS2200Path";
	static final	String	J2EEPath = "J2EEPath";
	static	final	String	los2200 = "os2200.jar";
	static	final	String	lj2ee = "j2ee.jar";
	static	final	String	hostTemp = "%ipAdd";
	static	final	String	portTemp = "%port";
	static	final	String	connClassTemp = "%connClassName";
	static	final	String	factoryTemp = "%factory";
	static	final	String	transTemp = "%transName";
	static	final	String	transClassTemp = "%transClassName";
	static	final	String	viewTemp = "%viewName";
	static final	String	connectionTempFileFactory = "ConnBaseFactory.txt";
	static final	String	connectionTempFileNoFactory = "ConnBaseNoFactory.txt";
	static	final	String	transTempFile = "TransBase.txt";
	static final	String	connectionTypePrefix = "Conn";
	static final	String	transTypePrefix = "Trans";
	
	
	/**
	 * @param environment
	 */
	public TIPProcessor(AnnotationProcessorEnvironment environment)
		{
		super(environment);
		
		rootClass = TIP.class;
		}

	/**
	 * @see com.fenrenix.jai.core.JAIAnnotationProcessor#checkForErrors(com.fenrenix.jai.core.AnnotationSpec, java.util.ArrayList)
	 */
	@Override
	public boolean checkForErrors(AnnotationSpec spec, ArrayList<JAIAnnotationProcessor> allProcs)
		{
		// All problems are reported, not just the first, and any one of them makes the result
		// false.
		boolean	noErrors = true, stage;
		Messager	msg = _env.getMessager();
		String	value;
		ArrayList<AnnotationSpec>	tList;
		LIBProcessor	libProc = null;
		
		// Host is mandatory
		if (null == (value = spec.getStringValue(host)) || value.equals(""))
			{	// Error
			String	eStr = Messages.getString("TIPProcessor_1");
			msg.printError(spec.getSourcePosition(host), eStr);
			noErrors = false;	
			}
		else
			{	// Check host's validity.
			if(!checkConnBadChars(value))
				{	// Error
				String	eStr = Messages.getString("TIPProcessor_5");
				msg.printError(spec.getSourcePosition(host), eStr);				
				noErrors = false;
				}
					
			}
		
		/*
		 * Class name must be good.
		 */
		if(!checkClassBadChars(spec.getStringValue(classname)))
			{	// Error
			String	eStr = Messages.getString("TIPProcessor_7");
			msg.printError(spec.getSourcePosition(classname), eStr);				
			noErrors = false;
			}

		// Only a negative port is rejected, so 0 is accepted.
		if (0 > spec.getIntValue(port))
			{	// Error
			String	eStr = Messages.getString("TIPProcessor_2");
			msg.printError(spec.getSourcePosition(port), eStr);
			noErrors = false;	
			}

		tList = spec.getArrayListValue(transactions);
		if (null == tList || (0 >= tList.size()))
			{	// Error - at least one transaction is required
			String	eStr = Messages.getString("TIPProcessor_3");
			msg.printError(spec.specSrcPos, eStr);
			noErrors = false;
			}
		else	//	Transactions present... check them.
			{
			// stage is computed before the && so the transactions are checked and reported even
			// when noErrors is already false.
			stage = checkTheTransactions(spec);
			noErrors = noErrors && stage;
			}
		
		// Stuff for the location of the OS 2200 and J2EE API jar files
				
		// Ask the LIBProcessor to check it out. The first step is to see if it even exists among the processors...
		for (JAIAnnotationProcessor aJ: allProcs)
			{
			if (aJ instanceof LIBProcessor)
				{
				libProc = (LIBProcessor)aJ;
				break;
				}
			}
		// Assumes allProcs holds a LIBProcessor.
		if (0 == libProc.myRoots.size())
			{	//	Error - no LIB directives to help us with our task.
			String	eStr = Messages.getString("NoLibSpec");
			msg.printError(spec.specSrcPos, eStr);
			noErrors = false;
			}
		else
			{	//	LIB directives present - check OS 2200 API jar first
			// Both jars are checked regardless of the first result, so both errors can be
			// reported.
			stage = libProc.checkTheLib(OS2200Path, los2200, spec.specSrcPos);
			noErrors = noErrors && stage;
			
			// Now check the J2EE API jar
			stage = libProc.checkTheLib(J2EEPath, lj2ee, spec.specSrcPos);
			noErrors = noErrors && stage;
			}
			
		
		return noErrors;
		}		//	End checkForErrors(AnnotationSpec, ArrayList)

	/**
	 * @param spec (<code>AnnotationSpec</code>) The Enterprise Connection (TIP) <code>AnnotationSpec</code>
	 * @return
	 */
	public
	boolean checkTheTransactions(AnnotationSpec spec)
		{
		OS2200CorePlugin.logger.debug("Entering checkTheTransactions");
		String	tMsg;
		boolean	stat;
	
		stat = true;
		// Called only when the transactions list has at least one entry.
		for (AnnotationSpec aT: (ArrayList<AnnotationSpec>)spec.getArrayListValue(transactions) )
			{
			String msg = aT.getStringValue(transName);
			// A transaction name is required. A blank or whitespace-only name is rejected, and
			// otherwise only letters, digits and '-' are allowed.
			if(null == msg || msg.trim().equals(""))
				{	//	 Error
				msg = Messages.getString("TIPProcessor_4");
				_msgr.printError(aT.getSourcePosition(transName), msg);
				stat = false;
				}
			else
				{	// Does the name look good?
				if(!(checkTransBadChars(msg)) )
					{	// Error
					tMsg = Messages.getString("TIPProcessor_6");
					_msgr.printError(aT.getSourcePosition(transName), tMsg);
					stat = false;	
					}
				}
			tMsg = aT.getStringValue(transView);
			// View name is optional
			if(tMsg==null)
				{
				//	if null, force it to be the empty string
				aT.setValue(transView, "");
				}
			else
				{	//	Does the name look good?
				if(!(checkClassBadChars(tMsg)) )
					{	// Error
					tMsg = Messages.getString("TIPProcessor_8");
					_msgr.printError(aT.getSourcePosition(transView), tMsg);
					stat = false;	
					}
				}
			tMsg = aT.getStringValue(classname);
			if(!(checkClassBadChars(tMsg)) )
				{	// Error
				tMsg = Messages.getString("TIPProcessor_7");
				_msgr.printError(aT.getSourcePosition(classname), tMsg);
				stat = false;
				}
			}
		return stat;
		}
	
	/**
	 * Creates either an empty <code>AnnotationSpec</code> for the type passed or returns null if the type is unknown. 
	 * @see com.fenrenix.jai.core.JAIAnnotationProcessor#annoteSpecMaker(java.lang.String)
	 */
	@Override
	public
	AnnotationSpec annoteSpecMaker(String type)
		{
		AnnotationSpec	spec = null;
		
		// Only the Transaction type is known, and any other type yields null.
		if (type.equals(Transaction.class.getSimpleName()))
			{
			spec = new AnnotationSpec(Transaction.class.getSimpleName(),
										false, TIP.class.getSimpleName() ,
										Transaction.class);
			spec.addSpecEntry(transName, String.class.getSimpleName(), String.class, transTemp);
			spec.addSpecEntry(transView, String.class.getSimpleName(), String.class, viewTemp);
			spec.addSpecEntry(classname, String.class.getSimpleName(), String.class, transClassTemp);
			spec.addSpecEntry(connClassName, String.class.getSimpleName(), String.class, connClassTemp);
			}
		return spec;
		}		//	End annoteSpecMaker(String)
	
	
	/**
	 * Checks for characters we can't wrap our brains around in the <code>value</code> that might be acceptable 
	 * for class names, but certainly not for a connection name or an IP address.
	 * Returns <code>true</code> if <code>value</code> looks reasonable. 
	 * @param	value (<code>String</code>) The string to check.
	 * @return
	 */
	public
	static
	boolean checkConnBadChars(String value)
		{
		boolean	noErrors = true;
		char[] chArry = value.toCharArray();
		
		for(int i=0; i<chArry.length; ++i)
			{
			// isLetterOrDigit accepts any Unicode letter, not only ASCII. "host-1.a" passes,
			// "host_1" fails, and an empty string passes.
			if (!(Character.isLetterOrDigit(chArry[i]) || (chArry[i] == '-') || (chArry[i] == '.')) )
				{
				noErrors = false;
				break;
				}
			}
		return noErrors;
		}

	/**
	 * Checks for characters we can't wrap our brains around in the <code>value</code> that might be acceptable 
	 * for class names, but certainly not for a transaction name.
	 * Returns <code>true</code> if value looks reasonable. 
	 * @param	value (<code>String</code>) The string to check.
	 * @return
	 */
	public
	static
	boolean checkTransBadChars(String value)
		{
		boolean	noErrors = true;
		char[] chArry = value.toCharArray();
		
		for(int i=0; i<chArry.length; ++i)
			{
			// Unlike hosts, '.' is rejected here, so "PAY-01" passes but "PAY.01" fails.
			if (!(Character.isLetterOrDigit(chArry[i]) || (chArry[i] == '-') ) )
				{
				noErrors = false;
				break;
				}
			}
		return noErrors;
		}

	/**
	 * Checks the <code>value</code> for characters we can't wrap our brains around that may be in the class name or other items, but not in connection names. In other words, not all classes are connections. 
	 * Returns <code>true</code> if value looks reasonable. 
	 * @param	value (<code>String</code>) The string to check.
	 * @return
	 */
	public
	static
	boolean checkClassBadChars(String value)
		{
		if(value==null)
			//	Not provided
			return true;
		boolean	noErrors = true;
		char[] chArry = value.toCharArray();
		
		for(int i=0; i<chArry.length; ++i)
			{
			// Only '_' is added to letters and digits. '$' and '.' fail, so only simple
			// unqualified names pass.
			if (!(Character.isLetterOrDigit(chArry[i]) || (chArry[i] == '_') ) )
				{
				noErrors = false;
				break;
				}
			}
		return noErrors;
		}

	/**
	 * @see com.fenrenix.jai.core.JAIAnnotationProcessor#makeRoot()
	 */
	@Override
	public
	AnnotationSpec makeRoot()
		{
		OS2200CorePlugin.logger.debug("entering make Root");
		AnnotationSpec spec = new AnnotationSpec(TIP.class.getSimpleName(), true, TIP.class.getSimpleName(), TIP.class);
		spec.addSpecEntry(host, String.class.getSimpleName(), String.class, hostTemp);
		spec.addSpecEntry(port, Integer.class.getSimpleName(), Integer.class, portTemp);
		spec.addSpecEntry(classname, String.class.getSimpleName(), String.class, connClassTemp);
		spec.addSpecEntry(factory, String.class.getSimpleName(), String.class, factoryTemp);
		spec.addSpecEntry(transactions, ArrayList.class.getSimpleName(), ArrayList.class, "");
		spec.addSpecEntry("stuffer", ArrayList.class.getSimpleName(), ArrayList.class, "");
		
		return spec;
		}		//	End makeRoot()

	/**
	 * @see com.fenrenix.jai.core.JAIAnnotationProcessor#doTheWork()
	 */
	@Override
	public void doTheWork()
		{
		OS2200CorePlugin.logger.debug("Entering doTheWork");
		// Settle the final class names and build the connection and transaction classes.
		String	tClassName = null;
		// For each root, the connection class is settled and built first. Its name is then stamped
		// on every transaction before that transaction's class is built.
		for (AnnotationSpec aSpec: myRoots)
			{
			String	tStrCL;

			// Any classname is for the connection. Give a sensible substitution if none provided.
			tStrCL = aSpec.getStringValue(classname);
			if (null != tStrCL)
				OS2200CorePlugin.logger.debug("classname "+tStrCL);
			else
				OS2200CorePlugin.logger.debug("classname is null");
			if (null == tStrCL)
				{	//	Create one based on host name and port. Replace any offending '.'&/or '-' as needed
				tClassName = connectionTypePrefix+aSpec.getStringValue(host)+
									aSpec.getIntValue(port);
				tClassName = tClassName.replace(".","_").replace("-", "_");
				tStrCL = tClassName;
				}
			if (tStrCL.equals(""))
				{	//	Create one based on host name and port. Replace any offending '.'&/or '-' as needed
				tClassName = connectionTypePrefix+aSpec.getStringValue(host)+
									aSpec.getIntValue(port);
				tClassName = tClassName.replace(".","_").replace("-", "_");
				tStrCL = tClassName;
				}
			OS2200CorePlugin.logger.debug("final class name "+tStrCL);
			// The settled name is written back so buildTempList picks it up for the template.
			aSpec.setValue(classname, tStrCL);
			
			// Set up the mapping list so we can build the connection class.
			Map mapList = buildTempList(aSpec);
			String	aBase;
			
			// Which base to use for build?
			if (null != aSpec.getStringValue(factory))
				aBase = connectionTempFileFactory;
			else
				aBase = connectionTempFileNoFactory;
			
			OS2200CorePlugin.logger.debug("doing build \n"+tStrCL+"\n"+mapList);
			buildCode(aBase, tStrCL, mapList);
			// Now, set the class name for each transaction. Also, put the class name in for each base build for linkage.
			for (AnnotationSpec aT: (ArrayList<AnnotationSpec>)aSpec.getArrayListValue(transactions))
				{
				// This is set before buildTempList so the transaction template can refer to its
				// connection class.
				aT.setValue(connClassName, tStrCL);
				String	tTransCL = aT.getStringValue(classname);
				if ( (null == tTransCL) ||
					tTransCL.equals("") )
					{	//	No value or an empty value. Fuzz the name.
					// A transaction named "PAY-01" gives "TransPAY_01". Only '-' needs replacing
					// because '.' never passes the name check.
					tClassName = transTypePrefix+aT.getStringValue(transName);
					tClassName = tClassName.replace("-", "_");
					tTransCL = tClassName;
					}
				aT.setValue(classname, tTransCL);
				buildCode(transTempFile, tTransCL, buildTempList(aT));
				}
			}
		}		//	End doTheWork()

	}		//	End class TIPProcessor
