/*
 * Base processor for the com.sun.mirror APT interface that turns annotations into generated Java
 * source. extractAnnotes finds declarations carrying a given annotation type, builds one spec per
 * matching mirror through makeRoot and the recursive handleAnnotation, and keeps the accepted ones
 * in myRoots. checkForErrorsLoop later runs checkForErrors on each root. buildTempList maps a
 * spec's template tokens to value strings, and buildCode reads a template resource, replaces those
 * tokens and writes the result through the environment's Filer into JAIAction.genCodePackage.
 * makeRoot, annoteSpecMaker, checkForErrors and doTheWork return null, false or nothing here.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.Declaration;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;


public class JAIAnnotationProcessor implements AnnotationProcessor {
	
	AnnotationProcessorEnvironment _env;
	Messager _msgr;
	public Class rootClass;
	/**
	 * extractAnnotes only appends to this list and nothing shown clears it, so a second call adds
	 * the roots again.
	 */
	ArrayList<AnnotationSpec> myRoots = new ArrayList<AnnotationSpec>();
	
	static final String aimp = "org.eclipse.jdt.apt.core.internal.declaration.AnnotationValueImpl";
	static final String packageName = "gencodepackage";

	public JAIAnnotationProcessor(AnnotationProcessorEnvironment env) {
		  _env = env;
		  _msgr = _env.getMessager();
	}

	public void process() {
	}
		
	/**
		* returns true if all the annotations are ok, false if any are not.
		* 
		* @param annoteType, the annotation type to look for
		* 
		* @return true if all the annotations are good false if any are not
		*/
	@SuppressWarnings("unchecked")
	public boolean extractAnnotes(Class annoteType) {
		OS2200CorePlugin.logger.debug("enter extract annotes");
		
		Messager msgr = _env.getMessager();
		boolean retVal = true;
		// Looked up by the annotation class's binary name in the processing environment.
		AnnotationTypeDeclaration targetADecl = (AnnotationTypeDeclaration)_env.getTypeDeclaration(annoteType.getName());
		Collection<Declaration> decls = _env.getDeclarationsAnnotatedWith(targetADecl);
		// No annotated declarations counts as a failure.
		if( decls.size() == 0 ) return false;
		for( Declaration de : decls ){
			for( AnnotationMirror am : de.getAnnotationMirrors()){
				// Other annotations on the same declaration are skipped.
				if( am.getAnnotationType().getDeclaration().equals(targetADecl)){
					// makeRoot must return a spec; the null it returns here would make the next
					// line throw.
					AnnotationSpec as = makeRoot();
					as.classDecl = de;
					// Short-circuits: once one annotation fails, later ones are neither handled
					// nor added, so with three roots and the second failing, only the first is
					// kept.
					retVal = retVal && handleAnnotation(am,msgr, as);
					if( retVal ){
						myRoots.add(as);
					}
				}
			}
		}
		return retVal;
	}

	@SuppressWarnings("unchecked")
	public boolean handleAnnotation(AnnotationMirror aMirror, Messager msgr, AnnotationSpec specModel) {
		OS2200CorePlugin.logger.debug("enter handle annotation");		
		boolean retVal = true;
		try {
			Map<AnnotationTypeElementDeclaration, AnnotationValue> m1 = aMirror.getElementValues();
			Set<Entry<AnnotationTypeElementDeclaration, AnnotationValue>> s1 = m1.entrySet(); 
			specModel.specSrcPos = aMirror.getPosition();
			for( Entry<AnnotationTypeElementDeclaration, AnnotationValue> e2 : s1){
				AnnotationValue av = e2.getValue();
				AnnotationTypeElementDeclaration aD1 = e2.getKey();
				String elName = aD1.getSimpleName();
				// Elements the spec does not know are ignored.
				if( specModel.findElement(elName) ){
					Object val = av.getValue();
					Class vClass = val.getClass();
					Class checkClass = specModel.getClass(elName);
					// The value's class must equal the spec's declared class exactly; a mismatch
					// is skipped silently and does not fail the spec.
					if( vClass.equals(checkClass)){
						specModel.setSourcePosition(elName, av.getPosition());
						if( vClass.equals(String.class)){
							specModel.setValue(elName, val);
							OS2200CorePlugin.logger.debug("set String " + elName+ " " + val);
						}
						if( vClass.equals(Integer.class)){
							specModel.setValue(elName, val);
						} 
	
						// Array values arrive as a list of AnnotationValue; its first element
						// decides whether they are nested annotations, and an empty list leaves
						// the element unset.
						if( vClass.equals(ArrayList.class)){
							@SuppressWarnings("rawtypes")
							ArrayList vArray = (ArrayList) val;
							if( vArray.size() > 0 ){
								AnnotationValue avv = (AnnotationValue) vArray.get(0);
								Object v2 = avv.getValue();
								if(v2 instanceof AnnotationMirror){ 
									ArrayList<AnnotationSpec> nestedSpecs = new ArrayList<AnnotationSpec>();
									// The list is stored first and filled afterwards, so the spec
									// sees nested specs through the same reference.
									specModel.setValue(elName,nestedSpecs);
									for( AnnotationValue avvv : (ArrayList<AnnotationValue>)vArray){
										AnnotationMirror nestedMirror = (AnnotationMirror)avvv.getValue();
										AnnotationTypeDeclaration atd = nestedMirror.getAnnotationType().getDeclaration();
										String sName = atd.getSimpleName();
										AnnotationSpec nestedSpec;
										nestedSpec = annoteSpecMaker(sName);
										// Recursive, with the same short-circuit as the roots; a
										// failed nested spec is left out of the list.
										retVal = retVal && handleAnnotation(nestedMirror,msgr,nestedSpec);
										if( retVal ){
											nestedSpecs.add(nestedSpec);
										}						
									}
								} else {
									// Arrays of plain values are stored as the raw list of
									// AnnotationValue objects.
									specModel.setValue(elName, vArray); 
								}
							} 
						} //End array list
					}	
				} 
			}	   
		} catch (Throwable t) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error",t);
			OS2200CorePlugin.logger.info("error processing annotation",t);
			// Any Throwable, including one from a nested call, makes this annotation fail.
			retVal = false;
		}
		return retVal;
	}
	
	public boolean checkForErrorsLoop(ArrayList<JAIAnnotationProcessor> procs) {
		boolean retVal = true;
		for(AnnotationSpec spec : myRoots){
			// Short-circuits, so the roots after the first failing one are not checked.
			retVal = retVal && checkForErrors(spec, procs);
		}
		return retVal;
	}

	public boolean checkForErrors(AnnotationSpec spec, ArrayList<JAIAnnotationProcessor> procs ) {
		// this is only to be overridden by the real annotation processors.
		return false;
	}

	public AnnotationSpec annoteSpecMaker(String sName) {
		return null;
	}
	
	public AnnotationSpec makeRoot() {

		return null;
	}

	public void doTheWork() {
		//  This will be overridden by the real annotation processors.
	}
	
	/**
	 * Only entries that have a template token and a non-null value are kept, as token to
	 * value.toString().
	 */
	public Map<String,String> buildTempList( AnnotationSpec as){
		OS2200CorePlugin.logger.debug("Entering buildTemplist ");
		Map<String,String> toProc = new HashMap<String,String>();
		
		Set<Entry<String,AnnotationSpec.SpecEntry>> ses =  as.ses.entrySet();
		
		for( Entry<String, AnnotationSpec.SpecEntry> e : ses){
			AnnotationSpec.SpecEntry se = e.getValue();
			if( ! se.templateToken.equals("") ){
				if( se.value != null ){
					toProc.put(se.templateToken, se.value.toString());
				}
			}
		}
		
		return toProc;
	}
	public void buildCode( String sourceFileName, String targetClassName, Map<String,String> tempTable){
		OS2200CorePlugin.logger.debug("Entering buildCode ");
		String template = this.readInTemplate( sourceFileName);
		String code = this.substituteTokens(template,tempTable);
		writeCode( code, targetClassName );
	}
	
	public String readInTemplate(String template){
		OS2200CorePlugin.logger.debug(template);
		String txt = null;
		try (InputStream iStr = this.getClass().getResourceAsStream(template)) {
			// Only the first size estimate comes from available(); the loop below reads until
			// read() returns -1.
			int count = iStr.available();
			// Sized from available() plus 100 spare bytes, so 900 available gives a 1000-byte
			// buffer, doubled whenever it fills. The text holds only the bytes actually read,
			// decoded with the default charset.
			byte []temp = new byte[count + 100];
			OS2200CorePlugin.logger.debug("count " + count + " " + temp.length);

			int totIn = 0;
			int cntIn = 0;
			int offset = 0;
			while (cntIn != -1){
				// A full buffer is doubled before the next read.
				if (offset == temp.length) temp = Arrays.copyOf(temp, offset * 2);
				cntIn = iStr.read(temp, offset, (temp.length-offset)); // read in the temp directly after the last read...
				OS2200CorePlugin.logger.debug("cntIn " + cntIn);
				if (cntIn != -1){
					totIn = totIn + cntIn;
					offset += cntIn;
				}
			}
			
			OS2200CorePlugin.logger.debug("countin " + totIn);
			txt = new String(temp,0,totIn);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
			txt = null;
		}
		
		return txt;
	}
	public String substituteTokens(String txt,  Map<String,String> tokens) {
		
		OS2200CorePlugin.logger.debug("Entering substituteTokens ");
		String retStr = txt;
		Set<Entry<String,String>> ss = tokens.entrySet();
		for( Entry<String,String> e : ss){
			 String template = e.getKey();
			 String value = e.getValue();
			 // Replaces every literal occurrence, so token "%className" with value "Model4"
			 // changes each occurrence. Tokens are applied in HashMap order, so a value that
			 // contains another token may or may not be replaced.
			 retStr = retStr.replace(template, value);		
		}
		return retStr;
	}
	
	public void writeCode( String code, String targetClassName){
		OS2200CorePlugin.logger.debug("Entering writeCode " + targetClassName);
		try {
			// Written as a source file named, for example, "os2200gencode.Model4"; failures are
			// logged, not rethrown.
			PrintWriter print = _env.getFiler().createSourceFile(JAIAction.genCodePackage + "." + targetClassName);
			print.print(code);
			print.flush();
			print.close();
		} catch (IOException e2) {
			OS2200CorePlugin.logger.error( "I/O error generating " + targetClassName, e2 );	
			OS2200CorePlugin.logger.info( "I/O error generating " + targetClassName, e2 );
		} catch (Exception e2) {
			OS2200CorePlugin.logger.error( "I/O error generating " + targetClassName, e2 );
			OS2200CorePlugin.logger.info( "I/O error generating " + targetClassName, e2 );			
		}
	}	
	

}
