/*
 * Tests the validation rules of the RA wizard pages. Each test opens a NonBeanRAWizard or an
 * AddBeanRAWizard in a WizardDialog on the UI thread and types values into page widgets through
 * RAJobsTest's reflection helpers. It then compares the page's error message with the localized
 * text from Messages, or checks whether the page is complete. Some tests change the project
 * between two UI blocks and open a fresh wizard to see the new state. Every dialog is closed
 * before its block ends.
 */
package com.fenrenix.tests;

import static com.fenrenix.tests.RAJobsTest.click;
import static com.fenrenix.tests.RAJobsTest.get;
import static com.fenrenix.tests.RAJobsTest.page;
import static com.fenrenix.tests.RAJobsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.wizards.AddBeanRAWizard;
import com.fenrenix.jai.core.wizards.NonBeanRAWizard;
import com.fenrenix.jai.core.wizards.PackageListPage;
import com.fenrenix.os2200.i18nSupport.Messages;

/** The rules of the RA wizards' pages: what each refuses, and the message it shows. */
public class RAPagesTest {

	static String msg(String key) {
		// Looks up the expected text the same way the pages do, so the tests hold in any locale.
		return Messages.getString(key);
	}

	static WizardDialog dialog(Wizard w) {
		WizardDialog d = new WizardDialog(page().getWorkbenchWindow().getShell(), w);
		// create() builds the pages' controls; without it the widget fields that set reaches would
		// not exist yet.
		d.create();
		return d;
	}

	static String error(IWizardPage p) {
		// getErrorMessage is read from WizardPage, so every page passed here must be one.
		return ((WizardPage) p).getErrorMessage();
	}

	@Test
	public void packagePageChecksPackageClassAndBisJar() throws Exception {
		IJavaProject jp = UI.javaProject("PagesPlain");
		jp.getProject().getFolder("src/p").create(true, true, null);
		// An existing class p.Taken, so that typing "Taken" as the class name hits the
		// duplicate-class message.
		jp.getProject().getFile("src/p/Taken.java").create(new ByteArrayInputStream("package p; class Taken {}".getBytes()), true, null);
		UI.sync(() -> {
			NonBeanRAWizard w = new NonBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 1);
			WizardDialog d = dialog(w);
			IWizardPage plp = w.getPage("PackageList");
			set(plp, "packageList", "1p");
			assertNotNull(error(plp));
			assertFalse(plp.isPageComplete());
			set(plp, "packageList", "p");
			set(plp, "txtClassName", "lower");
			assertEquals(msg("ErrorLowerStartClassname"), error(plp));
			set(plp, "txtClassName", "Bad Name");
			assertNotNull(error(plp));
			set(plp, "txtClassName", "Taken");
			assertEquals(msg("PackageListPage_1"), error(plp));
			set(plp, "txtClassName", "Fresh");
			assertTrue(plp.isPageComplete());
			// Each pair is a typed jar location and its expected message key: a blank path, a jar
			// with another name, and bisra.jar at a missing place.
			String[][] jars = { { " ", "PackageListPage_6" }, { "/tmp/other.jar", "PackageListPage_7" }, { "/nowhere/bisra.jar", "PackageListPage_8" } };
			for (String[] j : jars) {
				set(plp, "txtJarLocation", j[0]);
				assertEquals(msg(j[1]), error(plp));
				assertFalse(plp.isPageComplete());
			}
			d.close();
		});
		// with the sources at the project root, a typed package is made there
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(jp.getPath()), JavaRuntime.getDefaultJREContainerEntry() }, null);
		UI.sync(() -> {
			NonBeanRAWizard w = new NonBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 1);
			WizardDialog d = dialog(w);
			IWizardPage plp = w.getPage("PackageList");
			set(plp, "packageList", "q");
			set(plp, "txtClassName", "Rooted");
			assertTrue(plp.isPageComplete());
			// With the source root at the project itself, the typed package q resolves to
			// /PagesPlain/q.
			assertEquals(new Path("/PagesPlain/q"), ((PackageListPage) plp).getOrMakePackageFragment().getPath());
			d.close();
		});
	}

	@Test
	public void beanPageNeedsABeanAndTheDmsJar() throws Exception {
		IJavaProject jp = UI.javaProject("PagesBean");
		UI.sync(() -> {
			AddBeanRAWizard w = new AddBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 2);
			WizardDialog d = dialog(w);
			// The project has no bean yet, so the bean list page cannot complete.
			assertFalse(w.getPage("BeanList").isPageComplete());
			d.close();
		});
		jp.getProject().getFolder("src/p").create(true, true, null);
		// After ShopBean is added in package p, the newly opened wizard's bean list page
		// completes.
		jp.getProject().getFile("src/p/ShopBean.java").create(new ByteArrayInputStream("package p; public class ShopBean {}".getBytes()), true, null);
		UI.sync(() -> {
			AddBeanRAWizard w = new AddBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 2);
			WizardDialog d = dialog(w);
			IWizardPage blp = w.getPage("BeanList");
			assertTrue(blp.isPageComplete());
			// The cases are an empty path, the wrong jar, and dmsra.jar where it is missing; the
			// ECLIPSE_HOME-prefixed path gets the same message as a missing file.
			String[][] jars = { { "", "PackageListPage_10" }, { "/tmp/bisra.jar", "PackageListPage_11" }, { "/nowhere/dmsra.jar", "PackageListPage_12" },
					{ "ECLIPSE_HOME/dmsra.jar", "PackageListPage_12" } };
			for (String[] j : jars) {
				set(blp, "txtJarLocation", j[0]);
				assertEquals(msg(j[1]), error(blp));
				assertFalse(blp.isPageComplete());
			}
			set(blp, "txtJarLocation", JAICorePlugin.pluginPath("dmsra.jar"));
			assertTrue(blp.isPageComplete());
			d.close();
		});
	}

	@Test
	public void connectionAndCredentialPagesCheckTheirFields() throws Exception {
		IJavaProject jp = UI.javaProject("PagesConn");
		UI.sync(() -> {
			AddBeanRAWizard bean = new AddBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 1);
			WizardDialog d = dialog(bean);
			IWizardPage cip = bean.getPage("ConnectionInfo");
			// Without a JNDI name the connection page is incomplete, and typing one is enough to
			// complete it.
			assertFalse(cip.isPageComplete());
			set(cip, "jndi", "BisRA");
			assertTrue(cip.isPageComplete());
			click(cip, "addCred");
			// The password field must hide its text.
			assertTrue((((Text) get(cip, "txtPassword")).getStyle() & SWT.PASSWORD) != 0);
			set(cip, "txtUserid", "u");
			set(cip, "txtPassword", "p");
			set(cip, "txtDepartment", "x");
			// "x" is not a valid department number, so the page shows an error and cannot
			// complete.
			assertEquals(msg("ConnectionInfoPage_DeptNumberError"), error(cip));
			assertFalse(cip.isPageComplete());
			d.close();

			NonBeanRAWizard bis = new NonBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 1);
			d = dialog(bis);
			IWizardPage rpc = bis.getPage("PlainConnection"), pci = bis.getPage("Credential");
			set(rpc, "txtIpAdd", "host");
			set(rpc, "txtSite", "S1");
			set(rpc, "txtPort", "22x");
			// This message is checked as a literal English string, not looked up through Messages.
			assertEquals("The port number must be a number.", error(rpc));
			set(rpc, "txtPort", "2200");
			set(rpc, "txtSite", "S-1");
			assertEquals(msg("RAPlainConnectionPage_0"), error(rpc));
			assertFalse(rpc.isPageComplete());
			assertTrue((((Text) get(pci, "txtPassword")).getStyle() & SWT.PASSWORD) != 0);
			set(pci, "txtUserid", "u");
			set(pci, "txtPassword", "p");
			set(pci, "txtDepartment", "x");
			assertEquals(msg("DeptNumber"), error(pci));
			assertFalse(pci.isPageComplete());
			d.close();

			NonBeanRAWizard dms = new NonBeanRAWizard(jp.getProject(), new StructuredSelection(jp), 2);
			d = dialog(dms);
			pci = dms.getPage("Credential");
			set(pci, "txtChangeFile", "QUAL.");
			assertEquals(msg("QualStrFError"), error(pci));
			assertSame(pci, pci.getNextPage());
			IWizardPage db = dms.getPage("DMSDBPage");
			set(db, "txtDBName", " ");
			assertFalse(db.isPageComplete());
			d.close();
		});
	}
}
