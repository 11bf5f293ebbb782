/*
 * Stand-in for WTP's AddEjbWizard (plug-in org.eclipse.jst.j2ee.ejb.annotations.ui), which no
 * registry serves. BeanListPage opens it to add a session bean to the selected project: one page
 * takes the package and the bean's name, and finishing writes <Name>Bean.java, an XDoclet-style
 * stateless session bean, into the project's first source folder.
 */
package org.eclipse.jst.j2ee.ejb.annotation.ui.internal.wizards;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class AddEjbWizard extends Wizard implements IWorkbenchWizard {

	protected IStructuredSelection selection;
	protected IJavaProject project;
	protected Text packageName, beanName;

	public void init(IWorkbench workbench, IStructuredSelection sel) {
		selection = sel;
		setWindowTitle("Add Session Bean");
		Object first = sel == null ? null : sel.getFirstElement();
		IResource res = first instanceof IAdaptable ? ((IAdaptable) first).getAdapter(IResource.class) : null;
		if (res != null) {
			project = JavaCore.create(res.getProject());
		}
	}

	public void addPages() {
		addPage(new WizardPage("SessionBean", "Session Bean", null) {
			public void createControl(Composite parent) {
				Composite panel = new Composite(parent, SWT.NONE);
				panel.setLayout(new GridLayout(2, false));
				new Label(panel, SWT.NONE).setText("Java package:");
				packageName = new Text(panel, SWT.BORDER);
				packageName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				new Label(panel, SWT.NONE).setText("Bean name:");
				beanName = new Text(panel, SWT.BORDER);
				beanName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				beanName.addModifyListener(e -> setPageComplete(beanName.getText().trim().length() > 0));
				setPageComplete(false);
				setControl(panel);
			}
		});
	}

	public boolean performFinish() {
		try {
			String pkg = packageName.getText().trim(), name = beanName.getText().trim();
			for (IClasspathEntry e : project.getRawClasspath()) {
				if (e.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					IPackageFragmentRoot root = project.findPackageFragmentRoot(e.getPath());
					root.createPackageFragment(pkg, true, null).createCompilationUnit(name + "Bean.java",
							source(pkg, name), false, null);
					return true;
				}
			}
		} catch (CoreException e) {
			((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
		}
		return false;
	}

	static String source(String pkg, String name) {
		return (pkg.length() > 0 ? "package " + pkg + ";\n\n" : "")
				+ "import java.rmi.RemoteException;\n\n"
				+ "import javax.ejb.EJBException;\n"
				+ "import javax.ejb.SessionBean;\n"
				+ "import javax.ejb.SessionContext;\n\n"
				+ "/**\n"
				+ " * A generated session bean\n"
				+ " *\n"
				+ " * <!-- begin-xdoclet-definition -->\n"
				+ " * @ejb.bean name=\"" + name + "\"\n"
				+ " *           jndi-name=\"" + name + "\"\n"
				+ " *           type=\"Stateless\"\n"
				+ " *           transaction-type=\"Container\"\n"
				+ " * <!-- end-xdoclet-definition -->\n"
				+ " * @generated\n"
				+ " */\n"
				+ "public class " + name + "Bean implements SessionBean {\n\n"
				+ "\t/**\n"
				+ "\t * @ejb.create-method\n"
				+ "\t * @generated\n"
				+ "\t * //TODO: Must provide implementation for bean create stub\n"
				+ "\t */\n"
				+ "\tpublic void ejbCreate() {\n"
				+ "\t}\n\n"
				+ "\tpublic void ejbActivate() throws EJBException, RemoteException {\n"
				+ "\t}\n\n"
				+ "\tpublic void ejbPassivate() throws EJBException, RemoteException {\n"
				+ "\t}\n\n"
				+ "\tpublic void ejbRemove() throws EJBException, RemoteException {\n"
				+ "\t}\n\n"
				+ "\tpublic void setSessionContext(SessionContext ctx) throws EJBException, RemoteException {\n"
				+ "\t}\n"
				+ "}\n";
	}
}
