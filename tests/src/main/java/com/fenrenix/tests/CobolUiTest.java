/*
 * Drives the COBOL core's UI classes through their real SWT widgets: the build-tools property
 * page, the new-project and new-file wizards, the COBOL editor and the project browser control.
 * The static helpers build a workspace project with the COBOL nature and a first build command
 * carrying an application type and numbered tool ids. They also read private widget fields by
 * reflection, fire selection events at buttons and search widget trees. A modal dialog that a
 * button opens is answered ahead of time: answer queues a runnable on the current display, and
 * that runnable finds the dialog's shell, picks a table row and presses OK, so the press that
 * opened the dialog can return.
 */
package com.fenrenix.tests;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.cobol.core.COBOLNature;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.core.ui.build.properties.BuildToolsSettingPropertyPage;
import org.eclipse.cobol.core.ui.wizards.AbstractNewFileResourceWizard;
import org.eclipse.cobol.core.ui.wizards.IProjectBrowserValidator;
import org.eclipse.cobol.core.ui.wizards.ProjectBrowserControl;
import org.eclipse.cobol.core.ui.wizards.WizardNewFileCreationPage;
import org.eclipse.cobol.core.ui.wizards.common.ProjectCodeGeneratorsPage;
import org.eclipse.cobol.example.ui.CobolEditor;
import org.eclipse.cobol.example.ui.CobolScanner;
import org.eclipse.cobol.example.ui.NewCobolFileWizard;
import org.eclipse.cobol.example.ui.NewCobolProjectWizard;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

/** The COBOL core user interface: build-tools page, code generators, new-file wizard, editor, project browser. */
public class CobolUiTest {

	/**
	 * Runs once before every test of the class; buildToolsPropertyPage turns auto build on for one
	 * case and sets it back off at its end, so the other tests start from this state.
	 */
	@BeforeClass
	public static void noAutoBuild() {
		CommonBuildUtil.setAutoBuildStatus(false);
	}

	/**
	 * Deletes any project of that name first, so each call starts from an empty project. The
	 * arguments map the key originaltargetapplicationtype to type and each tool to its 1-based
	 * position, so tools t_pre, gnucobol_buildtool, t_post give {1=t_pre, 2=gnucobol_buildtool,
	 * 3=t_post}.
	 */
	static IProject cobolProject(String name, String type, String... tools) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { COBOLNature.NATURE_ID });
		project.setDescription(description, null);
		// Read again after the nature is set, because the build command that receives the
		// arguments is taken from this description; commands[0] relies on setting the nature
		// having added at least one command.
		description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		Map<String, String> args = new HashMap<>();
		args.put("originaltargetapplicationtype", type);
		for (int i = 0; i < tools.length; i++)
			args.put(String.valueOf(i + 1), tools[i]);
		commands[0].setArguments(args);
		description.setBuildSpec(commands);
		project.setDescription(description, null);
		return project;
	}

	/**
	 * Walks from the runtime class up through its superclasses until one declares the name, so
	 * private fields of a base page class are found as well. If no class declares it,
	 * getSuperclass ends at null and the next getDeclaredField throws NullPointerException; a
	 * wrong T surfaces as a ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	/**
	 * Only sends a bare Selection event to the listeners; it does not change the checked state of
	 * a radio or check button, which callers set themselves when it matters.
	 */
	static void press(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	static List<String> rows(Table t) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < t.getItemCount(); i++)
			l.add(t.getItem(i).getText());
		return l;
	}

	/**
	 * Depth-first search in child order; the first match wins, and a matching composite is
	 * returned before its own children are searched. A null data accepts any control of the type;
	 * otherwise data is compared with getData, which is how JFace dialog buttons are told apart by
	 * their IDialogConstants id. Returns null when nothing matches.
	 */
	static <T extends Control> T find(Composite c, Class<T> type, Object data) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child) && (data == null || data.equals(child.getData())))
				return type.cast(child);
			if (child instanceof Composite) {
				T found = find((Composite) child, type, data);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Once the dialog titled title is open: selects its row named row (if any), then presses OK. */
	static void answer(String title, String row, String[] seen) {
		// Display.getCurrent is non-null only on a UI thread, so this must be called from UI code,
		// and before the press that opens the dialog.
		Display display = Display.getCurrent();
		// The runnable is only queued here; it runs once the opened dialog's event loop processes
		// pending async work, by which time the dialog shell is visible.
		display.asyncExec(() -> {
			for (Shell s : display.getShells()) {
				if (s.isVisible() && title.equals(s.getText())) {
					Table t = find(s, Table.class, null);
					if (t != null) {
						// Records the offered rows as a list string such as "[Last]", so the
						// caller can assert which entries were left out.
						seen[0] = rows(t).toString();
						// indexOf gives -1 for a null or absent row, and Table.setSelection
						// ignores an out-of-range index after clearing the selection, so nothing
						// is selected then.
						t.setSelection(rows(t).indexOf(row));
					}
					Button ok = find(s, Button.class, IDialogConstants.OK_ID);
					// When no button carries the OK id, the first button anywhere in the shell's
					// tree is pressed instead.
					press(ok != null ? ok : find(s, Button.class, null));
					return;
				}
			}
			fail("no dialog " + title);
		});
	}

	@Test
	public void buildToolsPropertyPage() throws Exception {
		// Application type t.full with three tools, the GnuCOBOL check between a pre and a post
		// tool.
		IProject project = cobolProject("cobolTools", "t.full", "t_pre", "gnucobol_buildtool", "t_post");
		UI.sync(() -> {
			Shell shell = new Shell();
			BuildToolsSettingPropertyPage page = new BuildToolsSettingPropertyPage();
			page.setElement(project);
			page.createControl(shell);
			Table table = field(page, "fBuildToolsTable");
			// The table shows display names, not the tool ids: t_pre appears as Pre and t_post as
			// Post.
			assertEquals("[Pre, GnuCOBOL syntax check, Post]", rows(table).toString());
			String[] seen = { null };
			// Queued before the press on Add, so the Add dialog picks the tool named Last.
			answer("Add Build Tools", "Last", seen);
			press(field(page, "fAddButton"));
			// Tools already in the table are not offered again, so Pre is missing from the rows
			// the dialog showed.
			assertFalse(seen[0].contains("Pre,"));
			assertEquals("[Pre, GnuCOBOL syntax check, Post, Last]", rows(table).toString());
			// The newly added Last is the selected row, so Up moves it ahead of Post.
			press(field(page, "fUpButton"));
			assertEquals("[Pre, GnuCOBOL syntax check, Last, Post]", rows(table).toString());
			// While Last is not at the end, the page shows this error, reports itself invalid and
			// refuses OK.
			assertEquals("Last must be the last tool.", ((org.eclipse.swt.widgets.Label) field(page, "fErrorLabel")).getText());
			assertFalse(page.isValid());
			assertFalse(page.performOk());
			press(field(page, "fDownButton"));
			assertTrue(page.isValid());
			// Row 1 is the GnuCOBOL syntax check; Remove answers with the Cannot Delete dialog and
			// the count stays at 4.
			table.setSelection(1);
			answer("Cannot Delete", null, seen);
			press(field(page, "fRemoveButton"));
			assertEquals(4, table.getItemCount());
			table.setSelection(0);
			press(field(page, "fRemoveButton"));
			assertEquals("[GnuCOBOL syntax check, Post, Last]", rows(table).toString());
			// Adding the tools of application type Full puts Pre and Pre2 at the front and does
			// not duplicate GnuCOBOL or Post, which are already listed.
			answer("Add Build Tools from an Application Type", "Full", seen);
			press(field(page, "fAddFromAppButton"));
			assertEquals("[Pre, Pre2, GnuCOBOL syntax check, Post, Last]", rows(table).toString());
			// Defaults bring back the type's own list, dropping Last, and leave Remove disabled.
			page.performDefaults();
			assertEquals("[Pre, Pre2, GnuCOBOL syntax check, Post]", rows(table).toString());
			assertFalse(((Button) field(page, "fRemoveButton")).isEnabled());
			assertTrue(page.performOk());
			shell.dispose();
		});
		// After OK the tools are renumbered 1 to 4 in table order; the TreeMap sorts keys so the
		// string does not depend on HashMap order.
		Map<String, String> args = project.getDescription().getBuildSpec()[0].getArguments();
		assertEquals("{1=t_pre, 2=t_pre2, 3=gnucobol_buildtool, 4=t_post, originaltargetapplicationtype=t.full}",
				new java.util.TreeMap<>(args).toString());
		// OK also writes build.xml into the project.
		assertTrue(project.getFile("build.xml").exists());
		// a removed tool takes its markers along; an unregistered type makes no tool necessary
		IProject other = cobolProject("cobolMarkers", "none", "gnucobol_buildtool", "gone_tool");
		// A problem marker exists before the page opens; the check below shows removing the tool
		// clears it.
		other.createMarker("org.eclipse.cobol.core.problem");
		UI.sync(() -> {
			Shell shell = new Shell();
			BuildToolsSettingPropertyPage page = new BuildToolsSettingPropertyPage();
			page.setElement(other);
			page.createControl(shell);
			Table table = field(page, "fBuildToolsTable");
			table.setSelection(0);
			press(field(page, "fRemoveButton"));
			assertTrue(page.performOk());
			shell.dispose();
		});
		assertEquals(0, other.findMarkers("org.eclipse.cobol.core.problem", true, 0).length);
		// Only the type key remains, so the plain map string has a fixed order.
		assertEquals("{originaltargetapplicationtype=none}", other.getDescription().getBuildSpec()[0].getArguments().toString());
		// a project file that cannot be written: OK fails with its message and auto build is back on
		IProject locked = cobolProject("cobolLocked", "t.full", "t_pre", "gnucobol_buildtool", "t_post");
		ResourceAttributes attributes = locked.getFile(".project").getResourceAttributes();
		attributes.setReadOnly(true);
		locked.getFile(".project").setResourceAttributes(attributes);
		// Auto build is on while OK fails, so the later check shows it is on again after the
		// failure.
		CommonBuildUtil.setAutoBuildStatus(true);
		UI.sync(() -> {
			Shell shell = new Shell();
			BuildToolsSettingPropertyPage page = new BuildToolsSettingPropertyPage();
			page.setElement(locked);
			page.createControl(shell);
			((Table) field(page, "fBuildToolsTable")).setSelection(0);
			press(field(page, "fRemoveButton"));
			assertFalse(page.performOk());
			assertTrue(page.getErrorMessage(), page.getErrorMessage().contains("read-only"));
			shell.dispose();
		});
		assertTrue(ResourcesPlugin.getWorkspace().isAutoBuilding());
		// Back to the class's starting state, and the project file made writable again so a later
		// cobolProject call can delete the project.
		CommonBuildUtil.setAutoBuildStatus(false);
		attributes.setReadOnly(false);
		locked.getFile(".project").setResourceAttributes(attributes);
	}

	@Test
	public void newProjectWizardRunsChosenGenerator() throws Exception {
		// cobolGen keeps the code-generator template; cobolBlank switches to a blank page and must
		// end without hello.cbl.
		for (String name : new String[] { "cobolGen", "cobolBlank" }) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			// The wizard creates the project itself, so a leftover one from an earlier run is
			// removed first.
			if (project.exists())
				project.delete(true, true, null);
			UI.sync(() -> {
				NewCobolProjectWizard wizard = new NewCobolProjectWizard();
				wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
				// Without blocking, open returns at once and the test can fill in and press the
				// wizard's widgets.
				dialog.setBlockOnOpen(false);
				dialog.open();
				// The first Text on the first page takes the project name.
				find((Composite) dialog.getCurrentPage().getControl(), Text.class, null).setText(name);
				press(find(dialog.getShell(), Button.class, IDialogConstants.NEXT_ID));
				ProjectCodeGeneratorsPage page = (ProjectCodeGeneratorsPage) dialog.getCurrentPage();
				assertEquals("Code Generators", page.getTitle());
				assertEquals("[Hello program]", rows(find((Composite) page.getControl(), Table.class, null)).toString());
				if (name.equals("cobolBlank")) {
					// The radios are set by hand because press only fires the event, and setting
					// one radio in code does not clear the other.
					Button blank = field(page, "fBlankPageRadio");
					blank.setSelection(true);
					((Button) field(page, "fTemplateRadio")).setSelection(false);
					press(blank);
					// With a blank page chosen there is no further page after the generators page.
					assertNull(page.getNextPage());
				}
				assertTrue(page.isPageComplete());
				press(find(dialog.getShell(), Button.class, IDialogConstants.FINISH_ID));
				// JFace sets the dialog's shell to null once the window closes, so this shows
				// Finish closed it.
				assertTrue(dialog.getShell() == null);
			});
			assertTrue(project.hasNature(COBOLNature.NATURE_ID));
			// A new project gets the example program type with the GnuCOBOL tool as its only tool.
			assertEquals("{1=gnucobol_buildtool, originaltargetapplicationtype=org.eclipse.cobol.example.program}",
					new java.util.TreeMap<>(project.getDescription().getBuildSpec()[0].getArguments()).toString());
			// hello.cbl exists only for the run that kept the generator.
			assertEquals(name.equals("cobolGen"), project.getFile("hello.cbl").exists());
		}
	}

	@Test
	public void newFileWizardAndItsMessages() throws Exception {
		IProject project = cobolProject("cobolNew", "org.eclipse.cobol.example.program", "gnucobol_buildtool");
		// An empty existing file, used for the "already exists" message below.
		project.getFile("old.cbl").create(new ByteArrayInputStream(new byte[0]), true, null);
		ResourcesPlugin.getWorkspace().getRoot().getProject("plain").create(null);
		UI.sync(() -> {
			NewCobolFileWizard wizard = new NewCobolFileWizard();
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The page comes from a static getter on the wizard class, not from the dialog.
			WizardNewFileCreationPage page = AbstractNewFileResourceWizard.getFileCreationPage();
			// The container starts as the project that was selected when the wizard was
			// initialised.
			assertEquals(new Path("/cobolNew"), page.getContainerFullPath());
			page.setFileName("");
			assertEquals("This field cannot be blank", page.getErrorMessage());
			page.setFileName("old.cbl");
			assertEquals("'cobolNew/old.cbl' already exists.", page.getErrorMessage());
			page.setFileName("new.cbl");
			// With no container the page shows an information message rather than an error.
			page.setContainerFullPath(null);
			assertEquals(IDEWorkbenchMessages.ResourceGroup_folderEmpty, page.getMessage());
			assertNull(page.getErrorMessage());
			// A container path whose project does not exist is an error.
			page.setContainerFullPath(new Path("/nosuch"));
			assertEquals(IDEWorkbenchMessages.ResourceGroup_noProject, page.getErrorMessage());
			// a file on disk that the workspace does not know yet: no handle, and Finish still creates the next one
			File disk = project.getLocation().append("disk.cbl").toFile();
			Files.writeString(disk.toPath(), "");
			page.setContainerFullPath(new Path("/cobolNew"));
			page.setFileName("disk.cbl");
			assertNull(page.createNewFile());
			// The file is removed again so it does not stay behind in the project folder.
			disk.delete();
			page.setFileName("new.cbl");
			// The src folder does not exist yet; the page accepts it and Finish creates it along
			// with src/new.cbl.
			page.setContainerFullPath(new Path("/cobolNew/src"));
			assertNull(page.getErrorMessage());
			assertTrue(page.isPageComplete() && wizard.canFinish());
			assertTrue(wizard.performFinish());
			dialog.close();
		});
		assertTrue(project.getFile("src/new.cbl").exists());
	}

	@Test
	public void editorColoursFromPreferences() throws Exception {
		IProject project = cobolProject("cobolEdit", "org.eclipse.cobol.example.program", "gnucobol_buildtool");
		IFile file = project.getFile("hello.cbl");
		file.create(new ByteArrayInputStream("       PROCEDURE DIVISION.\n       *> note\n".getBytes()), true, null);
		UI.sync(() -> {
			IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
			assertTrue(editor instanceof CobolEditor);
			StyledText text = (StyledText) editor.getAdapter(Control.class);
			StyleRange keyword = text.getStyleRangeAtOffset(7);
			// The keyword default is this colour in bold, and the comment default is the colour
			// checked next.
			assertEquals(new RGB(127, 0, 85), keyword.foreground.getRGB());
			assertEquals(SWT.BOLD, keyword.fontStyle);
			assertEquals(new RGB(63, 127, 95), text.getStyleRangeAtOffset(36).foreground.getRGB());
			// The open editor picks up store changes without reopening: re-reading offset 7 shows
			// the new colour, and the bold flag lives under the key plus "_bold".
			PreferenceConverter.setValue(CobolEditor.STORE, CobolScanner.KEYWORD, new RGB(1, 2, 3));
			CobolEditor.STORE.setValue(CobolScanner.KEYWORD + "_bold", false);
			keyword = text.getStyleRangeAtOffset(7);
			assertEquals(new RGB(1, 2, 3), keyword.foreground.getRGB());
			assertEquals(SWT.NORMAL, keyword.fontStyle);
			// Both keys are reset so editors opened later start from the defaults.
			CobolEditor.STORE.setToDefault(CobolScanner.KEYWORD);
			CobolEditor.STORE.setToDefault(CobolScanner.KEYWORD + "_bold");
			// getVerticalRuler is protected in AbstractTextEditor, hence the reflective call.
			Method ruler = AbstractTextEditor.class.getDeclaredMethod("getVerticalRuler");
			ruler.setAccessible(true);
			Iterator<?> columns = ((CompositeRuler) ruler.invoke(editor)).getDecoratorIterator();
			// The first decorator is skipped; the second must be the line-number column.
			columns.next();
			assertTrue(columns.next() instanceof LineNumberRulerColumn);
			editor.getSite().getPage().closeEditor(editor, false);
		});
	}

	@Test
	public void projectBrowserControl() throws Exception {
		cobolProject("cobolBrowse", "org.eclipse.cobol.example.program", "gnucobol_buildtool");
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plain2");
		// plain2 has no COBOL nature and is created only when missing, then opened so the
		// validator judges it by nature alone.
		if (!plain.exists())
			plain.create(null);
		plain.open(null);
		// A one-element array, so the anonymous validator can record the latest status for the
		// asserts.
		IStatus[] status = { null };
		UI.sync(() -> {
			Shell shell = new Shell();
			shell.setLayout(new org.eclipse.swt.layout.GridLayout());
			ProjectBrowserControl control = new ProjectBrowserControl(new IProjectBrowserValidator() {
				public boolean isValidProject(IProject p) {
					try {
						// Only open projects with the COBOL nature are valid; a CoreException
						// counts as invalid.
						return p.isOpen() && p.hasNature(COBOLNature.NATURE_ID);
					} catch (CoreException e) {
						return false;
					}
				}
				public void updatePageStatus(IStatus s) { status[0] = s; }
			}, shell, null);
			control.createControl(shell);
			Text name = find(shell, Text.class, null);
			// Typing a name triggers validation: plain2 exists but is invalid, while nosuch does
			// not exist.
			name.setText("plain2");
			assertEquals("The selected project is not of a valid type.", status[0].getMessage());
			name.setText("nosuch");
			assertEquals("The project does not exist.", status[0].getMessage());
			String[] seen = { null };
			answer("Select Project", "cobolBrowse", seen);
			// The first button in the shell opens the Select Project dialog, which lists only
			// valid projects, so plain2 is absent.
			press(find(shell, Button.class, null));
			assertFalse(seen[0].contains("plain2"));
			assertEquals("cobolBrowse", control.getSelectedProject());
			assertTrue(status[0].isOK());
			shell.dispose();
		});
	}
}
