package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.util.SourcePosition;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.NLS;

/**
 * Checks the DMS annotations and runs the DMS class builder jar on each schema, writing the
 * classes into the dms folder. MasterProcessor refreshes the project afterwards.
 */
public class DMSProcessor extends JAIAnnotationProcessor {
	static final String schemaxml = "schemaxml";
	static final String dmsfolder = "dmsfolder";
	static final String dmsclassbuildjar = "dmsclassbuildjar";
	static final String dmsjar = "dmsjar";
	static final String[] pathKeys = { schemaxml, dmsfolder, dmsclassbuildjar, dmsjar };

	public DMSProcessor(AnnotationProcessorEnvironment env) {
		super(env);
		rootClass = DMS.class;
	}

	/**
	 * Every element must be given and name an existing file or folder. All problems are reported.
	 */
	@Override
	public boolean checkForErrors(AnnotationSpec spec, ArrayList<JAIAnnotationProcessor> allProcs) {
		OS2200CorePlugin.logger.debug("DMSProcessor checkForErrors");
		boolean noErrors = true;
		IProject project = JavaClasspathHandler.findProject(spec.classDecl);
		for (String key : pathKeys) {
			noErrors = checkPath(spec, key, project) && noErrors;
		}
		return noErrors;
	}

	public boolean checkPath(AnnotationSpec spec, String key, IProject project) {
		OS2200CorePlugin.logger.debug("DMSProcessor checkPath: " + key);
		String value = spec.getStringValue(key);
		SourcePosition pos = spec.getSourcePosition(key);
		if (pos == null) pos = spec.specSrcPos;
		if (value == null || value.trim().equals("")) {
			_msgr.printError(pos, NLS.bind(Messages.getString("DMSProcessor_1"), key));
			return false;
		}
		File f = resolvePath(value, project);
		if (f.exists() == false) {
			_msgr.printError(pos, NLS.bind(Messages.getString("DMSProcessor_2"), key, f.getPath()));
			return false;
		}
		return true;
	}

	/**
	 * An absolute path is taken as it is. A relative one starting with a classpath variable
	 * (e.g. ECLIPSE_HOME/plugins/...) is resolved through the variable, any other relative one
	 * against the project's location.
	 */
	public File resolvePath(String value, IProject project) {
		File f = new File(value);
		if (f.isAbsolute()) return f;
		IPath p = new Path(value);
		if (p.segmentCount() > 0 && JavaCore.getClasspathVariable(p.segment(0)) != null) {
			return JavaClasspathHandler.cvToAbs(p).toFile();
		}
		if (project != null && project.getLocation() != null) {
			return project.getLocation().append(p).toFile();
		}
		return f;
	}

	/**
	 * Every element defaults to an empty string; no templates are filled.
	 */
	@Override
	public AnnotationSpec makeRoot() {  //DMSProcessor
		AnnotationSpec retval = new AnnotationSpec("DMS", true, "DMS", DMS.class);
		retval.addSpecEntry(schemaxml, String.class.getSimpleName(), String.class, "");
		retval.addSpecEntry(dmsfolder, String.class.getSimpleName(), String.class, "");
		retval.addSpecEntry(dmsclassbuildjar, String.class.getSimpleName(), String.class, "");
		retval.addSpecEntry(dmsjar, String.class.getSimpleName(), String.class, "");
		return retval;
	} //DMSProcessor makeRoot

	/**
	 * Runs "java -jar dmsclassbuildjar schemaxml dmsfolder" with the running JVM for each DMS
	 * annotation and waits for it. A failure is reported at the annotation.
	 */
	@Override
	public void doTheWork() {  //DMSProcessor
		OS2200CorePlugin.logger.debug("DMSProcessor doTheWork");
		String javaExe = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		for (AnnotationSpec dmsSpec : myRoots) {
			IProject project = JavaClasspathHandler.findProject(dmsSpec.classDecl);
			File cbJar = resolvePath(dmsSpec.getStringValue(dmsclassbuildjar), project);
			File schema = resolvePath(dmsSpec.getStringValue(schemaxml), project);
			File folder = resolvePath(dmsSpec.getStringValue(dmsfolder), project);
			ProcessBuilder pb = new ProcessBuilder(javaExe, "-jar", cbJar.getPath(), schema.getPath(), folder.getPath());
			pb.redirectErrorStream(true);
			OS2200CorePlugin.logger.debug("DMSProcessor running " + pb.command());
			try {
				Process proc = pb.start();
				// The output is read to the end so the builder never blocks on a full pipe.
				StringBuilder output = new StringBuilder();
				BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					OS2200CorePlugin.logger.debug(line);
					output.append(line).append('\n');
				}
				in.close();
				int exitCode = proc.waitFor();
				if (exitCode != 0) {
					OS2200CorePlugin.logger.info("DMS class builder exit code " + exitCode + "\n" + output);
					_msgr.printError(dmsSpec.specSrcPos, NLS.bind(Messages.getString("DMSProcessor_3"),
							String.valueOf(exitCode), output.toString().trim()));
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
				_msgr.printError(dmsSpec.specSrcPos, NLS.bind(Messages.getString("DMSProcessor_4"), e.getMessage()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
				_msgr.printError(dmsSpec.specSrcPos, NLS.bind(Messages.getString("DMSProcessor_4"), e.getMessage()));
			}
		}
	} //doTheWork
}
