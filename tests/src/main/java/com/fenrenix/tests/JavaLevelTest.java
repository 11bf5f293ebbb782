/*
 * Drives the JAI core's Java-level actions on real Java projects. TIPAction adds TIP support,
 * Set17 and Restore16 switch a project between its 1.7 and 1.6 setups, FacetConvert moves a WTP
 * Java facet to 1.7, and setJREs registers two JREs. tipProject, fillTip and
 * assertBuildsTipClasses form the shared sequence: add TIP support, put a TIP annotation with two
 * transactions into the generated annotation class, then build and check the generated sources and
 * classes. Both OS 2200 JRE properties point at the running JDK, set once before the tests.
 */
package com.fenrenix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenrenix.jai.core.FacetConvert;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.jai.core.Restore16;
import com.fenrenix.jai.core.Set17;
import com.fenrenix.jai.core.TIPAction;

/** Add TIP support, Set 1.7, Restore 1.6 and the OS 2200 JREs. */
public class JavaLevelTest {

	/**
	 * Home of the running VM, used as the location of both JREs and checked against it in
	 * setJREsMakesTheTwoJREs.
	 */
	static final String JDK = System.getProperty("java.home");
	/**
	 * Host tip.host, port 2000 and transactions PAY-01 and PAY-02 lead to the generated classes
	 * Conntip_host2000, TransPAY_01 and TransPAY_02 checked below.
	 */
	static final String TIP = "@TIP(host = \"tip.host\", port = 2000, transactions = { @Transaction(name = \"PAY-01\"), @Transaction(name = \"PAY-02\") })\n";

	@BeforeClass
	public static void levels() throws Exception {
		System.setProperty("os2200.jre.1.6", JDK);
		System.setProperty("os2200.jre.1.7", JDK);
	}

	/** A Java project with the release option on, as the New Java Project wizard makes it, after Add TIP Support. */
	static IJavaProject tipProject(String name) throws Exception {
		IJavaProject jp = UI.javaProject(name);
		jp.setOption(JavaCore.COMPILER_RELEASE, JavaCore.ENABLED);
		UI.sync(() -> new TIPAction().addMe(jp.getProject()));
		return jp;
	}

	/** Fills a TIP annotation with two transactions into TIPAnnotation1. */
	static void fillTip(IProject p) throws Exception {
		IFile f = p.getFile("os2200annotations/os2200annotepkg/TIPAnnotation1.java");
		String annote = new String(f.getContents().readAllBytes());
		// String.replace puts the annotation before each occurrence of "public class"; the
		// contents are forced in and no local history is kept.
		f.setContents(new ByteArrayInputStream(annote.replace("public class", TIP + "public class").getBytes()), true, false, null);
	}

	/** Builds the project: no error, and the TIP classes are generated into the folder and compiled. */
	static void assertBuildsTipClasses(IProject p, String folder) throws Exception {
		// The build result's string form must be an empty list.
		assertEquals("[]", AnnotationProcessorTest.build(p).toString());
		for (String c : new String[] { "Conntip_host2000", "TransPAY_01", "TransPAY_02" }) {
			// Each class must exist as source in the given folder and compiled under
			// bin/os2200gencode.
			assertTrue(c, p.getFile(folder + "/os2200gencode/" + c + ".java").exists()
					&& p.getFile("bin/os2200gencode/" + c + ".class").exists());
		}
	}

	/**
	 * The raw classpath paths in their order, so tests can check positions as well as membership.
	 */
	static List<String> classpath(IJavaProject jp) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (IClasspathEntry e : jp.getRawClasspath()) {
			paths.add(e.getPath().toString());
		}
		return paths;
	}

	static void runAction(IWorkbenchWindowActionDelegate delegate, IJavaProject jp) throws Exception {
		// An empty Action serves only as the action object handed to the delegate.
		Action action = new Action() {
		};
		UI.sync(() -> {
			// The delegate gets the Java project as its selection before run is called.
			delegate.selectionChanged(action, new StructuredSelection(jp));
			delegate.run(action);
		});
	}

	@Test
	public void addTipSupport() throws Exception {
		IJavaProject jp = tipProject("tipAdd");
		IProject p = jp.getProject();
		String annote = new String(p.getFile("os2200annotations/os2200annotepkg/TIPAnnotation1.java").getContents().readAllBytes());
		assertTrue(annote, annote.contains("public class TIPAnnotation1")
				&& annote.contains("OS2200Path = \"" + JAICorePlugin.pluginPath("OS2200.jar") + "\""));
		assertTrue(p.getFile("ra.xml").exists());
		List<String> cp = classpath(jp);
		assertTrue(cp.toString(), cp.contains("/tipAdd/os2200annotations") && cp.contains("/tipAdd/os2200newcode")
				&& cp.stream().anyMatch(s -> s.endsWith("JAICore.jar")));
		// the project's own entries keep their place, the added ones follow
		assertEquals(List.of("/tipAdd/src", JavaRuntime.JRE_CONTAINER), cp.subList(0, 2));
		assertTrue(AptConfig.isEnabled(jp));
		// Annotation processing is on, writing generated sources to os2200newcode, with compliance
		// 1.5.
		assertEquals("os2200newcode", AptConfig.getGenSrcDir(jp));
		assertEquals(JavaCore.VERSION_1_5, jp.getOption(JavaCore.COMPILER_COMPLIANCE, false));
		fillTip(p);
		assertBuildsTipClasses(p, "os2200newcode");
		// a second run adds the next annotation class
		UI.sync(() -> new TIPAction().addMe(p));
		assertTrue(p.getFile("os2200annotations/os2200annotepkg/TIPAnnotation2.java").exists());
	}

	@Test
	public void set17MovesGeneratedCodeAside() throws Exception {
		IJavaProject jp = tipProject("tip17");
		IProject p = jp.getProject();
		fillTip(p);
		// The build creates os2200newcode, which Set17 then replaces with os2200newcode_genedCode.
		AnnotationProcessorTest.build(p);
		// The JREs are registered before Set17, whose classpath then names the UNISYSJRE1.6 entry.
		UI.sync(JavaClasspathHandler::setJREs);
		runAction(new Set17(), jp);
		assertBuildsTipClasses(p, "os2200newcode_genedCode");
		assertFalse(p.getFolder("os2200newcode").exists());
		// After Set17 annotation processing is off and the annotations folder leaves the
		// classpath, while the moved code still builds.
		assertFalse(AptConfig.isEnabled(jp));
		List<String> cp = classpath(jp);
		assertTrue(cp.toString(), cp.contains("/tip17/os2200newcode_genedCode") && !cp.contains("/tip17/os2200annotations")
				&& cp.contains(JavaRuntime.JRE_CONTAINER + "/" + JavaClasspathHandler.standardType + "/UNISYSJRE1.6"));
		assertEquals("1.6", jp.getOption(JavaCore.COMPILER_COMPLIANCE, false));
	}

	@Test
	public void restore16() throws Exception {
		IJavaProject jp = tipProject("tip16");
		fillTip(jp.getProject());
		UI.sync(JavaClasspathHandler::setJREs);
		runAction(new Set17(), jp);
		// Restore16 after Set17 brings back the original folder, annotation processing and
		// compliance 1.5.
		runAction(new Restore16(), jp);
		assertBuildsTipClasses(jp.getProject(), "os2200newcode");
		assertFalse(jp.getProject().getFolder("os2200newcode_genedCode").exists());
		List<String> cp = classpath(jp);
		assertTrue(cp.toString(), cp.contains("/tip16/os2200annotations") && cp.contains("/tip16/os2200newcode")
				&& !cp.contains("/tip16/os2200newcode_genedCode"));
		assertTrue(AptConfig.isEnabled(jp));
		assertEquals(JavaCore.VERSION_1_5, jp.getOption(JavaCore.COMPILER_COMPLIANCE, false));
	}

	@Test
	public void set17ChangesTheJavaFacetOfAWtpProject() throws Exception {
		IProject p = UI.javaProject("facet17").getProject();
		IProjectDescription d = p.getDescription();
		// The facet nature plus a facets file declaring jst.java 6.0 makes this a faceted project;
		// to17 is called directly, without the UI action.
		d.setNatureIds(new String[] { JavaCore.NATURE_ID, "org.eclipse.wst.common.project.facet.core.nature" });
		p.setDescription(d, null);
		p.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml").create(new ByteArrayInputStream(
				"<faceted-project><installed facet=\"jst.java\" version=\"6.0\"/></faceted-project>".getBytes()), true, null);
		new FacetConvert().to17(p);
		IProjectFacet java = ProjectFacetsManager.getProjectFacet("jst.java");
		assertEquals("1.7", ProjectFacetsManager.create(p).getInstalledVersion(java).getVersionString());
		assertEquals("1.7", JavaCore.create(p).getOption(JavaCore.COMPILER_COMPLIANCE, false));
	}

	@Test
	public void setJREsMakesTheTwoJREs() throws Exception {
		UI.sync(JavaClasspathHandler::setJREs);
		IVMInstallType type = JavaRuntime.getVMInstallType(JavaClasspathHandler.standardType);
		// Both JREs must be found under the standard VM type, each located at the running JDK.
		for (String name : new String[] { "UNISYSJRE1.6", "UNISYSJRE1.7" }) {
			IVMInstall vm = type.findVMInstallByName(name);
			assertNotNull(name, vm);
			assertEquals(new File(JDK), vm.getInstallLocation());
		}
	}
}
