/*
 * Supplies the tree content for a container selection viewer: the workspace yields its projects, a
 * container yields its non-file members, and an AdaptableList yields its own children. Two
 * settings shape the result: showClosedProjects decides whether closed projects appear at the top
 * level, and a resource filter equal to SHOW_PROJECT_ONLY stops containers from listing members,
 * so only projects remain. getElements and hasChildren both go through getChildren, so every call
 * reads the workspace again.
 */
package org.eclipse.cobol.core.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.AdaptableList;

public class ContainerContentProvider implements ITreeContentProvider {

  private Viewer viewer;
  private boolean showClosedProjects = true;
  private int fResourceFilter = -1;

  /**
   * Method dispose.
   * @see ITreeContentProvider#dispose()
   */
  public void dispose() {
  }

  /**
   * Method getChildren.
   * @param parentElement
   * @return Object[]
   * @see ITreeContentProvider#getChildren(Object)
   */
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof IWorkspace) {
      IProject[] projects = ((IWorkspace) parentElement).getRoot().getProjects();
      // With closed projects hidden, only open ones are copied; for example three projects with
      // one closed give two elements.
      if (!showClosedProjects) {
        ArrayList accessibleProjects = new ArrayList();
        for (int i = 0; i < projects.length; i++) {
          if (projects[i].isOpen()) {
            accessibleProjects.add(projects[i]);
          }
        }
        return accessibleProjects.toArray();
      }
      return projects;

    } else if (parentElement instanceof IContainer) {
      IContainer container = (IContainer) parentElement;
      if (container.isAccessible()) {
        try {
          // The default filter of -1 lists members; only the value 1 suppresses them, leaving
          // every project without children.
          if (fResourceFilter != AbstractNewFileResourceWizard.SHOW_PROJECT_ONLY) {
            List members = new ArrayList();
            IResource[] resources = container.members();
            for (int i = 0; i < resources.length; i++) {
            	// Only non-file resources are kept, so the tree shows folders but never files.
            	if(resources[i].getType() != IResource.FILE) {
            		members.add(resources[i]);
            	}
            }
            return members.toArray();
          }
        } catch (CoreException e) {
          CorePlugin.logError(e);
        }
      }
    } else if (parentElement instanceof AdaptableList) {
      return ((AdaptableList) parentElement).getChildren();
    }

    // Inaccessible containers such as closed projects, containers under the project-only filter,
    // and unknown element types all end here with no children.
    return new Object[0];
  }

  /**
   * Method getElements.
   * @param element
   * @return Object[]
   * @see IStructuredContentProvider#getElements(Object)
   */
  public Object[] getElements(Object element) {
    return getChildren(element);
  }

  /**
   * Method getParent.
   * @param element
   * @return Object
   * @see ITreeContentProvider#getParent(Object)
   */
  public Object getParent(Object element) {
    if (element instanceof IResource) {
      return ((IResource) element).getParent();
    }
    return null;
  }

  /**
   * Method hasChildren.
   * @param element
   * @return boolean
   * @see ITreeContentProvider#hasChildren(Object)
   */
  public boolean hasChildren(Object element) {
    // Builds the whole filtered child list just to test for emptiness, so expansion markers follow
    // the same filters as getChildren.
    return getChildren(element).length > 0;
  }

  /**
   * Method inputChanged.
   * @param inputViewer
   * @param oldInput
   * @param newInput
   * @see IContentProvider#inputChanged(Viewer, Object, Object)
   */
  public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
    viewer = inputViewer;
  }

  public boolean isDeleted(Object element) {
    // A resource that no longer exists counts as deleted; elements that are not resources never
    // do.
    if (element instanceof IResource && !((IResource) element).exists()) {
      return true;
    }
    return false;
  }

  /*
   * Sets whether to show closed projects.
   */
  public void showClosedProjects(boolean value) {
    showClosedProjects = value;
  }
  
  /**
   * Sets the filter used to show resources.
   * @param type the resource filter
   */
  public void setResourceFilter(int type) {
    fResourceFilter = type;
  }
}
