/*
 * Tests the RA drop-down and the wizards its actions open, then checks the generated source, the
 * raw classpath and a clean full build. Each job test first makes a project, either plain through
 * UI.javaProject or an EJB one through beanProject. runItem then selects that project in the
 * package explorer, queues a driver that finds the open WizardDialog, and runs the matching
 * RAAction. The driver therefore runs from inside the modal dialog's event loop, and anything it
 * throws is carried back to the test thread and rethrown. The get, set and click helpers reach
 * private widget fields by reflection, so they work on any page or wizard object.
 */
package com.fenrenix.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jst.j2ee.ejb.annotation.ui.internal.wizards.AddEjbWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.RAAction;
import com.fenrenix.jai.core.RAGroup;

/** The RA drop-down and the jobs it starts, each run from its menu item on a selected project. */
@SuppressWarnings("restriction")
public class RAJobsTest {

	/**
	 * Checks three things: the action set is registered on the page, the group offers exactly four
	 * actions in a fixed order, each with text, description and icon, and which menu items are
	 * enabled for an empty, a resource and a package-root selection.
	 */
	@Test
	public void raMenuListsItsActionsAndEnablesThemForAJavaSelection() throws Exception {
		IJavaProject jp = UI.javaProject("RAMenu");
		IFile file = jp.getProject().getFile("notes.txt");
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		UI.sync(() -> {
			List<String> sets = new ArrayList<String>();
			// getActionSets is only on the internal WorkbenchPage, hence the cast and the
			// restriction warning suppressed on the class.
			for (IActionSetDescriptor d : ((WorkbenchPage) page()).getActionSets()) {
				sets.add(d.getId());
			}
			assertTrue(sets.toString(), sets.contains("com.fenrenix.jai.core.RAActionSet"));
			RAGroup group = new RAGroup();
			List<String> ids = new ArrayList<String>();
			for (RAAction a : group.getActions()) {
				ids.add(a.getId());
				assertTrue(a.getId(), a.getText().length() > 0 && a.getDescription().length() > 0);
				assertNotNull(a.getId(), a.getImageDescriptor());
			}
			assertEquals("[com.fenrenix.jai.core.AddBISRA, com.fenrenix.jai.core.AddDMSRA, com.fenrenix.jai.core.AddTIP, "
					+ "com.fenrenix.jai.core.AddDMSClass]", ids.toString());
			Menu menu = group.getMenu(page().getWorkbenchWindow().getShell());
			// selectionChanged takes an action as its first argument; a bare Action with no
			// behaviour is passed for it.
			Action pulldown = new Action() {
			};
			group.selectionChanged(pulldown, StructuredSelection.EMPTY);
			// With nothing selected only the fourth item, AddDMSClass, is enabled; the resource
			// and the package root below turn all four on.
			assertArrayEquals(new boolean[] { false, false, false, true }, enabled(menu));
			group.selectionChanged(pulldown, new StructuredSelection(file));
			assertArrayEquals(new boolean[] { true, true, true, true }, enabled(menu));
			group.selectionChanged(pulldown, new StructuredSelection(jp.getPackageFragmentRoots()[0]));
			assertArrayEquals(new boolean[] { true, true, true, true }, enabled(menu));
			// The group was made here rather than by the workbench, so it is disposed here.
			group.dispose();
		});
	}

	@Test
	public void addBisRaToSessionBean() throws Exception {
		IJavaProject jp = beanProject("BisBean");
		runItem("AddBISRA", jp, wiz -> {
			IWizard w = wiz;
			selectBean(w);
			// The jndi name "BisRA" comes back prefixed as "eis/BisRA" in both the res-ref-name
			// and the JNDI lookup checked below.
			Object cip = w.getPage("ConnectionInfo");
			set(cip, "jndi", "BisRA");
			// The credential fields are filled only after addCred is clicked, as a user would do.
			click(cip, "addCred");
			set(cip, "txtUserid", "u1");
			set(cip, "txtPassword", "pw");
			set(cip, "txtDepartment", "12");
			assertTrue(w.canFinish());
		});
		String src = beanSource(jp, "com.acme.ejb.OrderBean");
		// Compares the two positions so that the factory definition must appear before the closing
		// xdoclet marker.
		assertTrue(src, src.contains("res-ref-name=\"eis/BisRA\"")
				&& src.indexOf("BISConnectionFactory\"") < src.indexOf("<!-- end-xdoclet-definition -->"));
		// The typed user, password and department come back as the three string arguments of
		// getConnection.
		assertTrue(src, src.contains("import com.fenrenix.bis.*;") && src.contains("throws CreateException{")
				&& src.contains("lookup(\"java:comp/env/eis/BisRA\")") && src.contains("getConnection(\"u1\",\"pw\",\"12\")")
				&& src.contains("accessDataset(") && src.contains("releaseDBConnection()") && src.contains("unsetSessionContext()"));
		// bisra.jar must have been added to the raw classpath by the wizard, matched by path
		// suffix.
		assertOnClasspath(jp, "bisra.jar");
		assertCompiles(jp);
	}

	@Test
	public void addDmsRaToSessionBean() throws Exception {
		IJavaProject jp = beanProject("DmsBean");
		runItem("AddDMSRA", jp, w -> {
			selectBean(w);
			set(w.getPage("ConnectionInfo"), "jndi", "DmsRA");
			set(w.getPage("DMSBeanPage"), "txtDBName", "PERSDB");
			set(w.getPage("DMSBeanPage"), "txtInvokeKey", "INV1");
			assertTrue(w.canFinish());
		});
		String src = beanSource(jp, "com.acme.ejb.OrderBean");
		assertTrue(src, src.contains("import com.fenrenix.os2200.dms.*;") && src.contains("DMSConnectionFactory\"")
				&& src.contains("getDatabaseManager(\"PERSDB\", config)") && src.contains("\"INV1\"")
				&& src.contains("DMSConnection.NO_FETCH_WITH_LOCK") && src.contains("DMSConnection.QUEUING_ENABLED")
				&& src.contains("connection = connectionFactory.getConnection();") && src.contains("releaseDBManager()"));
		assertOnClasspath(jp, "dmsra.jar");
		assertCompiles(jp);
	}

	@Test
	public void addBisRaClassToPlainProjectInANewPackage() throws Exception {
		// A plain project with no bean, so the wizard shows its package, connection and credential
		// pages instead of the bean list.
		IJavaProject jp = UI.javaProject("BisPlain");
		runItem("AddBISRA", jp, w -> {
			Object plp = w.getPage("PackageList"), rpc = w.getPage("PlainConnection"), pci = w.getPage("Credential");
			set(plp, "packageList", "com.acme.bis");
			set(plp, "txtClassName", "BisLink");
			// Host, port and site go onto the PlainConnection page, one pair at a time.
			for (String[] f : new String[][] { { "txtIpAdd", "host1" }, { "txtPort", "2200" }, { "txtSite", "SITE1" } }) {
				set(rpc, f[0], f[1]);
			}
			set(pci, "txtUserid", "u1");
			set(pci, "txtPassword", "pw");
			set(pci, "txtDepartment", "7");
			assertTrue(w.canFinish());
		});
		// The typed package com.acme.bis did not exist before; the class file is expected under
		// src in the new package folder.
		IFile f = jp.getProject().getFile("src/com/acme/bis/BisLink.java");
		String src = new String(f.getContents().readAllBytes());
		assertTrue(src, src.startsWith("package com.acme.bis;") && src.contains("public class BisLink")
				&& src.contains("setServerName(\"host1\")") && src.contains("getConnection(\"u1\", \"pw\", \"7\")"));
		assertOnClasspath(jp, "bisra.jar");
		assertCompiles(jp);
	}

	@Test
	public void addDmsRaClassToPlainProject() throws Exception {
		IJavaProject jp = UI.javaProject("DmsPlain");
		jp.getProject().getFolder("src/com").create(true, true, null);
		runItem("AddDMSRA", jp, w -> {
			Object plp = w.getPage("PackageList"), rpc = w.getPage("PlainConnection"), pci = w.getPage("Credential");
			assertEquals("com", ((Combo) get(plp, "packageList")).getText());
			set(plp, "txtClassName", "DmsLink");
			set(rpc, "txtIpAdd", "host2");
			set(rpc, "txtPort", "2201");
			set(pci, "txtUserid", "u2");
			set(pci, "txtPassword", "pw2");
			set(pci, "txtChangeFile", "QUAL*CF.");
			set(w.getPage("DMSDBPage"), "txtDBName", "PERSDB");
			assertTrue(w.canFinish());
		});
		String src = new String(jp.getProject().getFile("src/com/DmsLink.java").getContents().readAllBytes());
		// "SOCKETS" and "PRODUCTION" are in the output although no page here is given them.
		assertTrue(src, src.contains("\"QUAL*CF.\"") && src.contains("getConnection(\"u2\", \"pw2\")")
				&& src.contains("\"SOCKETS\"") && src.contains("\"PRODUCTION\"") && src.contains("getDatabaseManager(\"PERSDB\""));
		assertOnClasspath(jp, "dmsra.jar");
		// The plain DMS class also needs the connector API jar on the classpath, unlike the plain
		// BIS case.
		assertOnClasspath(jp, "connector-api-j2ee.jar");
		assertCompiles(jp);
	}

	@Test
	public void newDmsClassProject() throws Exception {
		// The wizard creates the project under the typed name, so a leftover DmsClasses from an
		// earlier run is deleted first.
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("DmsClasses");
		if (p.exists()) {
			p.delete(true, true, null);
		}
		// The action runs with an unrelated project selected; the new project's name is typed on
		// the wizard's first page.
		runItem("AddDMSClass", UI.javaProject("Other"), w -> {
			Object page = w.getPages()[0];
			set(page, "txtProjectName", "DmsClasses");
			set(page, "txtSchemaLocation", "/data/pers.xml");
			set(page, "txtSourceFolder", "src");
			assertTrue(w.canFinish());
		});
		IJavaProject jp = JavaCore.create(p);
		// The annotation source is read from the os2200annotations folder, and the schema location
		// and source folder typed in the wizard appear in it.
		String src = new String(p.getFile("os2200annotations/os2200annotepkg/DMSClassAnnote.java").getContents().readAllBytes());
		assertTrue(src, src.contains("schemaxml = \"/data/pers.xml\"") && src.contains("dmsfolder = \"src\"")
				&& src.contains("dmsra.jar\""));
		// The new project must have its src folder and annotation processing turned on.
		assertTrue(p.getFolder("src").exists() && AptConfig.isEnabled(jp));
		assertOnClasspath(jp, "/DmsClasses/src");
		assertOnClasspath(jp, "/DmsClasses/os2200annotations");
		assertOnClasspath(jp, "JAICore.jar");
		assertCompiles(jp);
	}

	// --- helpers

	interface Driver {
		/**
		 * Called on the UI thread while the wizard dialog is open; anything it throws fails the
		 * test through runItem.
		 */
		void drive(IWizard wizard) throws Exception;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Selects the element in the package explorer, runs the RA item and drives the wizard it opens to finish. */
	static void runItem(String item, Object selected, Driver driver) throws Exception {
		// Starts as an error so that, if the queued runnable never gets to run, runItem still
		// fails with "no wizard opened".
		AtomicReference<Throwable> failed = new AtomicReference<Throwable>(new AssertionError("no wizard opened"));
		UI.sync(() -> {
			Display display = Display.getCurrent();
			// Drains pending UI events before selecting, so earlier queued work is handled first.
			while (display.readAndDispatch()) {
			}
			((ISetSelectionTarget) page().showView(JavaUI.ID_PACKAGES)).selectReveal(new StructuredSelection(selected));
			// Queued rather than run now because a.run() below blocks in the modal dialog; this
			// runnable is picked up by that dialog's event loop.
			display.asyncExec(() -> {
				WizardDialog dialog = null;
				// If several shells hold a WizardDialog, the last one listed wins; if none does,
				// dialog stays null and the dereference below throws, which is recorded.
				for (Shell s : display.getShells()) {
					if (s.getData() instanceof WizardDialog) {
						dialog = (WizardDialog) s.getData();
					}
				}
				try {
					IWizard w = dialog.getCurrentPage().getWizard();
					driver.drive(w);
					// Finish must succeed for the job to count as done.
					assertTrue(w.performFinish());
					failed.set(null);
				} catch (Throwable t) {
					failed.set(t);
				} finally {
					// The dialog is closed even after a failure, so that a.run() returns and the
					// test can report.
					if (dialog != null) {
						dialog.close();
					}
				}
			});
			// Matching is by id suffix, e.g. "AddDMSRA" matches ...core.AddDMSRA but not
			// ...core.AddDMSClass.
			for (RAAction a : new RAGroup().getActions()) {
				if (a.getId().endsWith(item)) {
					a.run();
				}
			}
		});
		// Rethrows with its own type, so a failed assertion reaches JUnit as a failure, not as a
		// wrapped exception.
		if (failed.get() instanceof Exception) {
			throw (Exception) failed.get();
		} else if (failed.get() != null) {
			throw (Error) failed.get();
		}
	}

	/** A Java project with the module-core nature and the jst.ejb facet, the EJB API and a session bean made by "New". */
	static IJavaProject beanProject(String name) throws Exception {
		IJavaProject jp = UI.javaProject(name);
		IProject p = jp.getProject();
		IProjectDescription d = p.getDescription();
		// Replaces the nature list: Java plus the faceted-project and module-core natures.
		d.setNatureIds(new String[] { JavaCore.NATURE_ID, "org.eclipse.wst.common.project.facet.core.nature",
				"org.eclipse.wst.common.modulecore.ModuleCoreNature" });
		p.setDescription(d, null);
		if (!p.getFolder(".settings").exists()) {
			p.getFolder(".settings").create(true, true, null);
		}
		// Declares the jst.ejb facet at version 2.1 in the project's facet settings file.
		p.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml").create(new ByteArrayInputStream(
				"<faceted-project><installed facet=\"jst.ejb\" version=\"2.1\"/></faceted-project>".getBytes()), true, null);
		// what the server runtime gives an EJB project: the EJB and connector APIs
		p.getFolder("src/javax").create(true, true, null);
		p.getFolder("src/javax/ejb").create(true, true, null);
		// Each pair is a type name and its body, written as src/javax/ejb/<name>.java with the
		// package line put in front.
		String[][] api = { { "SessionContext", "public interface SessionContext {}" },
				{ "CreateException", "public class CreateException extends Exception { public CreateException(String m) { super(m); } }" },
				{ "EJBException", "public class EJBException extends RuntimeException { public EJBException(Exception e) { super(e); } }" },
				{ "SessionBean", "public interface SessionBean { void ejbActivate() throws java.rmi.RemoteException; void ejbPassivate() throws java.rmi.RemoteException;"
						+ " void ejbRemove() throws java.rmi.RemoteException; void setSessionContext(SessionContext c) throws java.rmi.RemoteException; }" } };
		for (String[] c : api) {
			p.getFile("src/javax/ejb/" + c[0] + ".java").create(new ByteArrayInputStream(("package javax.ejb;\n" + c[1]).getBytes()), true, null);
		}
		List<IClasspathEntry> cp = new ArrayList<IClasspathEntry>(List.of(jp.getRawClasspath()));
		// The connector API jar is taken from the plugin and appended after the entries
		// UI.javaProject set.
		cp.add(JavaCore.newLibraryEntry(new Path(JAICorePlugin.pluginPath("connector-api-j2ee.jar")), null, null));
		jp.setRawClasspath(cp.toArray(new IClasspathEntry[0]), null);
		UI.sync(() -> {
			// The "New" EJB wizard is driven directly: its private package and bean names are set
			// by reflection, and it is finished without the dialog being opened.
			AddEjbWizard ejb = new AddEjbWizard();
			ejb.init(PlatformUI.getWorkbench(), new StructuredSelection(jp));
			WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), ejb);
			dialog.create();
			set(ejb, "packageName", "com.acme.ejb");
			set(ejb, "beanName", "Order");
			assertTrue(ejb.canFinish() && ejb.performFinish());
			dialog.close();
		});
		return jp;
	}

	/** Picks the bean "New" made; the EJB API's SessionBean is listed too. */
	static void selectBean(IWizard w) throws Exception {
		// beanList is the private SWT List on the BeanList page.
		org.eclipse.swt.widgets.List beans = (org.eclipse.swt.widgets.List) get(w.getPage("BeanList"), "beanList");
		beans.select(beans.indexOf("com.acme.ejb.OrderBean"));
	}

	static String beanSource(IJavaProject jp, String type) throws Exception {
		// The bean's current source text from its compilation unit, read after the wizard has
		// changed it.
		return jp.findType(type).getCompilationUnit().getSource();
	}

	static void assertOnClasspath(IJavaProject jp, String ending) throws Exception {
		for (IClasspathEntry e : jp.getRawClasspath()) {
			// A suffix match on the path string, so both a library ending in "bisra.jar" and a
			// source folder such as "/DmsClasses/src" are found.
			if (e.getPath().toString().endsWith(ending)) {
				return;
			}
		}
		// The message lists the whole raw classpath to show what was there instead.
		throw new AssertionError(ending + " not on " + List.of(jp.getRawClasspath()));
	}

	/** The project builds without Java errors. */
	static void assertCompiles(IJavaProject jp) throws Exception {
		// A full build, so the markers read below reflect the wizard's output and not an earlier
		// build.
		jp.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		List<String> errors = new ArrayList<String>();
		// Looks at Java problem markers only, on the project and every resource under it.
		for (IMarker m : jp.getProject().findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, false, IResource.DEPTH_INFINITE)) {
			// A marker without a severity reads as 0 and is not counted as an error.
			if (m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors.add(m.getResource().getName() + ": " + m.getAttribute(IMarker.MESSAGE, ""));
			}
		}
		// Compared as a string, so a failure message names each file and its error.
		assertEquals("[]", errors.toString());
	}

	static Object get(Object o, String name) throws Exception {
		// Walks up the superclasses because the field may be declared on a parent page or wizard
		// class; getDeclaredField sees only one class's own fields.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		// Reached when no class in the chain declares the field.
		throw new NoSuchFieldException(name);
	}

	/** Types the text into the page's Text or Combo field of that name. */
	static void set(Object page, String field, String text) throws Exception {
		// Only Combo and Text are handled; any other widget type fails the cast below.
		Object w = get(page, field);
		if (w instanceof Combo) {
			// a name in the list is picked from it, as a user does; another is typed in
			((Combo) w).setText(text);
			((Combo) w).select(((Combo) w).indexOf(text));
		} else {
			((Text) w).setText(text);
		}
	}

	static void click(Object page, String button) throws Exception {
		Button b = (Button) get(page, button);
		// setSelection alone sends no event, so the Selection listeners are notified explicitly to
		// get the page's reaction to a click.
		b.setSelection(true);
		b.notifyListeners(SWT.Selection, new Event());
	}

	static boolean[] enabled(Menu menu) {
		// One flag per item, in menu order, which matches the order of the group's actions
		// asserted above.
		MenuItem[] items = menu.getItems();
		boolean[] on = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			on[i] = items[i].getEnabled();
		}
		return on;
	}
}
