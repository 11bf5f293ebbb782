/*
 * Parses one target application type contribution from an extension configuration element. It
 * reads an id, label, description and project types, an ordered chain of pre-compiler, compiler
 * and post-compiler build tool ids, an optional launcher and the tools flagged necessary. The
 * constructor loads first, then checks the id against the shared target application type registry,
 * then runs the static dependency-rule check on the assembled tool chain; any failure surfaces as
 * a CoreException. Build tool ids are resolved through the build tool registry, both to filter
 * tools by type while loading and to read exclusive, necessary, pre and post constraints during
 * validation. The public static rule checker returns a message string instead of throwing, so it
 * can also check any ordered tool list.
 */
package org.eclipse.cobol.core.registry.internal.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class TargetApplicationTypeDescriptor implements ITargetApplicationTypeDescriptor {
    
    
    /**
     * Element and attribute names read from the extension markup; several constants share the
     * value "id" because each nested element carries its own id attribute.
     */
    private static final String ATT_ID = "id";
	private static final String ATT_NAME = "name";
	private static final String ATT_PROJECT_TYPE = "projecttype";
	private static final String ATT_PROJECT_TYPE_ID = "id";
	private static final String BUILD_TOOL = "buildtool";
	private static final String LAUNCHER = "launcher";
	private static final String ATT_ICON = "icon";
	private static final String ATT_DESC = "description";
	private static final String BUILD_TOOL_ATT_ID = "id";
	private static final String BUILD_TOOL_NECESSARY_ID = "necessary";
	private static final String LAUNCHER_ATT_ID = "id";
	private static final String ATT_PRECOMPILERS = "precompilers";
	private static final String ATT_POSTCOMPILERS = "postcompilers";
	private static final String ATT_COMPILER = "compiler";
	/**
	 * Tool type values compared with a build tool descriptor's getToolType to decide which list an
	 * id may join.
	 */
	private static final String PRE_COMPILER_TOOL = "pre_compiler_tool";
	private static final String COMPILER_TOOL = "compiler_tool";
	private static final String POST_COMPILER_TOOL = "post_compiler_tool";
	
	private String fId = null;
	private String fLabel = null;
	private String fsDescription = null;
	
	/**
	 * Trimmed project type ids, in the order they appear in the markup.
	 */
	private ArrayList falPojectType = null;	
	private ArrayList falPreBuildToolIds = null;  // pre_compiler_tool ids
	/**
	 * Stays null when the compiler id is missing, unknown to the build tool registry or not of
	 * compiler type.
	 */
	private String fsCompilerBuildToolId = null;  // compiler_tool id
	private ArrayList falPostBuildToolIds = null;  // post_compiler_tool ids
	
	private String fsLauncher = null;
	private ImageDescriptor fImageDescriptor = null;
	private IConfigurationElement fConfigElement = null;
	/**
	 * Cleared just before throwing for malformed structure, duplicate tool ids or a non-unique
	 * type id; the registry reader adds the descriptor only while this is true.
	 */
	private boolean fbValidContribution = true;
    
	/**
	 * Raw, untrimmed id attributes of build tool elements whose necessary attribute is exactly
	 * "true", gathered from all three sections whether or not the tool passed the type filter.
	 */
	private ArrayList falNecessaryBuildTools = null;
	
	/**
	 * Constructs a target application type descriptor from the given
	 * configuration element.
	 * 
	 * @param configElement
	 *            the configuration element to construct the target application
	 *            type descriptor from.
	 */
	public TargetApplicationTypeDescriptor(IConfigurationElement configElement) throws CoreException {
	    
	    // The lists are created before loading because loadFromExtension appends to them, and they
	    // stay empty if it returns early on a null element.
	    falPreBuildToolIds = new ArrayList();
		falPostBuildToolIds = new ArrayList();
		falPojectType = new ArrayList();
		falNecessaryBuildTools = new ArrayList();
		
		fConfigElement = configElement;
		
		// Order matters: the uniqueness check needs fId from loading, and the rule check needs the
		// tool lists that loading fills.
		loadFromExtension();
		validateIdUniqueness();
		validateBuildToolDependencyRule();		
	}
	
	public String getId() {
		return fId;
	}

	/**
	 * Lazily resolves the icon attribute, first as a path inside the contributing bundle, then as
	 * a URL relative to the bundle root. A successful descriptor is cached, but a null result is
	 * not, so a missing icon is looked up again on every call.
	 */
	public ImageDescriptor getImageDescriptor() {

		if (fImageDescriptor != null) {
			return fImageDescriptor;
		}
		
		String iconLocation = fConfigElement.getAttribute(ATT_ICON);
		
		if (iconLocation == null) {
			return null;
		}
		
		// The contributor name identifies the bundle that declared the extension, so relative icon
		// paths resolve inside that plugin.
		Bundle plugin = Platform.getBundle(fConfigElement.getContributor().getName());
		
		// search for the file if it is specified by a relative path
		URL iconURL = FileLocator.find(plugin, new Path(iconLocation), null);
		
		if (iconURL != null) {
			fImageDescriptor = ImageDescriptor.createFromURL(iconURL);
			return fImageDescriptor;
		}

		// treat it as an absolute URL
		try {
			// The two-argument URL constructor keeps a spec that is already a full URL and
			// otherwise resolves it against the bundle's root entry.
			fImageDescriptor = ImageDescriptor.createFromURL(new URL(plugin
					.getEntry("/"), iconLocation));
		} catch (MalformedURLException e) {
			fImageDescriptor = null;
			return null;
		}
	
		return fImageDescriptor;
	}

	
	
	public String getLabel() {
		return fLabel;
	}

	public String getLauncher() {
		return fsLauncher;
	}

	/**
	 * Reads attributes and child elements in a fixed order and throws on structural errors. These
	 * are: more than one precompilers, postcompilers or launcher element; a compiler element count
	 * other than one; a compiler holding other than exactly one buildtool; duplicate pre or post
	 * ids; or a missing id or label. The id and label check runs only after all children are read.
	 */
	private void loadFromExtension() throws CoreException {
		
		IConfigurationElement projectTypes[] = null;
		int iCount = 0;
		
		if(fConfigElement == null)
			return;
		
		
		// MANDATORY ELEMENTS
		// Compiler, Build Tool
		
		// Retrieve and cache the id, the name.
		fId = fConfigElement.getAttribute(ATT_ID);
		
		// trim off white space
		if(fId != null)
			fId = fId.trim();
				
		//retrieve and cache the label
		fLabel = fConfigElement.getAttribute(ATT_NAME);
				
		// retrieve label, description
		fsDescription = fConfigElement.getAttribute(ATT_DESC);
				
		// project type elements
		projectTypes = fConfigElement.getChildren(ATT_PROJECT_TYPE);		
		if(projectTypes != null) {
			iCount = projectTypes.length;
		}
		// Project type entries without an id attribute are skipped.
		for(int i=0; i<iCount; i++) {
			String sProjectTypeId = projectTypes[i].getAttribute(ATT_PROJECT_TYPE_ID);
			if(sProjectTypeId != null)
				falPojectType.add(sProjectTypeId.trim());
		}

		
		// before compilers
		IConfigurationElement precompilers[] = null;

		precompilers = fConfigElement.getChildren(ATT_PRECOMPILERS);
		iCount = 0;
		if (precompilers != null) {
			iCount = precompilers.length;
		}
		
		// The precompilers section is optional: zero elements leaves the pre list empty, one is
		// read, and more than one is rejected below.
		if(iCount == 1) {
			IConfigurationElement precompilerBuildToolElements[] = null;
			precompilerBuildToolElements = precompilers[0].getChildren(BUILD_TOOL);
			
			int iBuildtoolCount = 0;
			if(precompilerBuildToolElements != null) {
				iBuildtoolCount = precompilerBuildToolElements.length;
			}
			
			for(int i=0; i<iBuildtoolCount; i++) {
				
				String sBuildToolId = precompilerBuildToolElements[i].getAttribute(BUILD_TOOL_ATT_ID);
				if(sBuildToolId != null) {
					// trim off white space
					sBuildToolId = sBuildToolId.trim();
					// Duplicates are compared after trimming and only against ids already accepted
					// into the list, so " a" following an accepted "a" is rejected.
					if(isElementExistInList(sBuildToolId, falPreBuildToolIds)) {
						fbValidContribution = false;
						throw new CoreException(new Status(IStatus.ERROR,
								fConfigElement.getDeclaringExtension()
								.getContributor()
								.getName(), 0,
								Messages
								.getFormattedString(
										"TargetApplicationTypeDescriptor.Duplicate_precompilers_as_{0}_2",
										sBuildToolId), null)); //$NON-NLS-1$
					}
					
					
					// check if this build tool may be added as per its usage
					IBuildToolDescriptor buildTool = CorePlugin
					.getDefault().getBuildToolsRegistry()
					.find(sBuildToolId);
					
					// An id unknown to the build tool registry or of another type is dropped
					// without error, though the next line can still record it as necessary.
					if(buildTool != null && buildTool.getToolType().equals(PRE_COMPILER_TOOL)) {
						falPreBuildToolIds.add(sBuildToolId);
					}
					AddToNecessaryBuildTools(precompilerBuildToolElements[i]);
				}
			}
		}
		else if (iCount > 1) {
			fbValidContribution = false;
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getFormattedString(
							"TargetApplicationTypeDescriptor.Duplicate_no_of_precompilers_entity_for_{0}_3",
							fId), null)); //$NON-NLS-1$
		}
		
		
		// compiler
		
		IConfigurationElement compilers[] = null;

		compilers = fConfigElement.getChildren(ATT_COMPILER);
		iCount = 0;
		if (compilers != null) {
			iCount = compilers.length;
		}
		
		//Should have only one
		if(iCount != 1) {
			fbValidContribution = false;
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getFormattedString(
							"TargetApplicationTypeDescriptor.Duplicate_no_of_compilers_entity_for_{0}_5",
							fId), null)); //$NON-NLS-1$
		}
		
		IConfigurationElement buildToolElements[] = null;
		
		//retrieve compiler
        buildToolElements = compilers[0].getChildren(BUILD_TOOL);
		
		int iBuildtools = 0;
		if (buildToolElements != null) {
		    iBuildtools = buildToolElements.length;
		}
		
		// A compiler element must contain exactly one buildtool child; zero or several both throw.
		if(iBuildtools != 1) {
			fbValidContribution = false;
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getFormattedString(
							"TargetApplicationTypeDescriptor.Should_have_one_compiler_for_{0}_4",
							fId), null)); //$NON-NLS-1$
		}
		
		// A missing id attribute leaves the compiler id null without error, so the rule check then
		// sees a chain with no compiler.
		String sBuildToolId = buildToolElements[0].getAttribute(BUILD_TOOL_ATT_ID);
		if(sBuildToolId != null) {
			// trim off white space
			sBuildToolId = sBuildToolId.trim();
			
			// check if this build tool may be added as per its usage
			IBuildToolDescriptor buildTool = CorePlugin
			.getDefault().getBuildToolsRegistry()
			.find(sBuildToolId);
			
			// As with precompilers, only a registered tool of compiler type is kept.
			if(buildTool != null && buildTool.getToolType().equals(COMPILER_TOOL)) {
				fsCompilerBuildToolId = sBuildToolId;
			}
			AddToNecessaryBuildTools(buildToolElements[0]);
		}
		
		
		
		// post compilers
		
		IConfigurationElement postcompilers[] = null;

		postcompilers = fConfigElement.getChildren(ATT_POSTCOMPILERS);
		iCount = 0;
		if (postcompilers != null) {
			iCount = postcompilers.length;
		}
		
		if(iCount == 1) {
			IConfigurationElement postcompilerBuildToolElements[] = null;
			postcompilerBuildToolElements = postcompilers[0].getChildren(BUILD_TOOL);
			
			int iBuildtoolCount = 0;
			if (postcompilerBuildToolElements != null) {
				iBuildtoolCount = postcompilerBuildToolElements.length;
			}			
			
			for(int i=0; i<iBuildtoolCount; i++) {
				
				// Reuses sBuildToolId; the compiler id has already been stored in
				// fsCompilerBuildToolId, so its value is no longer needed here.
				sBuildToolId = postcompilerBuildToolElements[i].getAttribute(BUILD_TOOL_ATT_ID);
				if(sBuildToolId != null) {
				    // trim off white space
					sBuildToolId = sBuildToolId.trim();
					// Post-compiler duplicates are checked only within the post list, so one id
					// may appear in both the pre and post sections.
					if(isElementExistInList(sBuildToolId, falPostBuildToolIds)) {
						fbValidContribution = false;
						throw new CoreException(new Status(IStatus.ERROR,
								fConfigElement.getDeclaringExtension()
								.getContributor()
								.getName(), 0,
								Messages
								.getFormattedString(
										"TargetApplicationTypeDescriptor.Duplicate_postcompilers_as_{0}_6",
										sBuildToolId), null)); //$NON-NLS-1$
					}
					
					// check if this build tool may be added as per its usage
					IBuildToolDescriptor buildTool = CorePlugin
					.getDefault().getBuildToolsRegistry()
					.find(sBuildToolId);
					
					if(buildTool != null && buildTool.getToolType().equals(POST_COMPILER_TOOL)) {
						falPostBuildToolIds.add(sBuildToolId);
					}
					AddToNecessaryBuildTools(postcompilerBuildToolElements[i]);
				}
			}
		}
		else if (iCount > 1) {
			fbValidContribution = false;
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getFormattedString(
							"TargetApplicationTypeDescriptor.Duplicate_no_of_postcompilers_entity_for_{0}_7",
							fId), null)); //$NON-NLS-1$
		}
		
		
		// launcher
		IConfigurationElement launcher[] = null;
		
		launcher = fConfigElement.getChildren(LAUNCHER);
		iCount = 0;
		if (launcher != null) {
			iCount = launcher.length;
		}
		
		// The launcher is optional; with exactly one element its trimmed id attribute is kept, and
		// that may still be null.
		if(iCount == 1) {
			fsLauncher = launcher[0].getAttribute(LAUNCHER_ATT_ID);
			
			if(fsLauncher != null) {
			    // trim off white space
			    fsLauncher = fsLauncher.trim();
			}
						
		} else if (iCount > 1) {			
			fbValidContribution = false;			
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getString("TargetApplicationTypeDescriptor.Should_not_mention_more_than_one_launcher_8"), null)); //$NON-NLS-1$
		}
		
		// Checked after every section, so a structural error above is reported first even when the
		// id is also missing.
		if(fId == null || fLabel == null) {
			throw new CoreException(new Status(IStatus.ERROR,
					fConfigElement.getDeclaringExtension()
					.getContributor()
					.getName(), 0,
					Messages
					.getFormattedString(
							"TargetApplicationTypeDescriptor.Missing_id_or_label_for_{0}__9",
							fId), null)); //$NON-NLS-1$
		}
			
	}
					
	/**
	 * Called for each pre, compiler and post build tool element that has an id, regardless of type
	 * filtering. The necessary attribute must be exactly "true", so "True" or "yes" is ignored.
	 */
	private void AddToNecessaryBuildTools(IConfigurationElement element) {
		if(element == null)
			return;
		
		String sId = element.getAttribute(BUILD_TOOL_ATT_ID);
		String sNecessary = element.getAttribute(BUILD_TOOL_NECESSARY_ID);
				
		if(sId == null || sNecessary == null)
			return;
		
		if(sNecessary.equals("true")) {
			falNecessaryBuildTools.add(sId);
		}
	}
	
	/**
	 * Looks up fId in the shared target application type registry. This descriptor is not added
	 * until its constructor returns, so a hit means an earlier accepted contribution already used
	 * the same id.
	 */
	private void validateIdUniqueness() throws CoreException {
	    
		ITargetApplicationTypeDescriptor targetApplicationType = CorePlugin
				.getDefault().getTargetApplicationTypeRegistry().find(fId);
		if (targetApplicationType != null) {
			fbValidContribution = false;
			throw new CoreException(new Status(IStatus.ERROR, fConfigElement
					.getDeclaringExtension()
					.getContributor()
					.getName(), 0, Messages.getFormattedString(
					"TargetApplicationTypeDescriptor.target_application_type_id_is_not_unique_for_{0}_10", //$NON-NLS-1$
					fId), null));
		}
	}
	
	
	/**
	 * Linear scan with equals; a null list or null entries never match, giving false.
	 */
	private boolean isElementExistInList(String sTgtId, ArrayList falList) {
		if(falList != null) {
			Iterator iterator = falList.iterator();

			while (iterator.hasNext()) {

				String sAttr = (String) iterator.next();
				if(sAttr != null) {
					if(sAttr.equals(sTgtId))
						return true;
				}				
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the tool's label when the build tool registry knows the id, otherwise the id itself;
	 * a null id returns null.
	 */
	static public String getBuildToolName(String sId) {
		
		if(sId != null) {
			IBuildToolRegistry oBuildToolRegistry = CorePlugin.getDefault().getBuildToolsRegistry();
			if(oBuildToolRegistry != null) {
				IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry.find(sId);
				if(oBuildToolDescriptor != null)
					return oBuildToolDescriptor.getLabel();
			}
			
		}
		return sId;
	}
	
	/**
	 * Joins the labels of known tools, each quoted and followed by a space; ids for labels Lex and
	 * Sort give "Lex" "Sort" with a trailing space. Ids unknown to the registry are left out.
	 */
	static private String getBuildToolNames(ArrayList aToolIds) {
		
		StringBuffer oBuf = new StringBuffer();
		
		if(aToolIds != null) {

			IBuildToolRegistry oBuildToolRegistry = CorePlugin.getDefault().getBuildToolsRegistry();
			if(oBuildToolRegistry != null) {
				int size = aToolIds.size();
				for(int i = 0; i < size; i++) {					
					IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry.find((String)aToolIds.get(i));
					if(oBuildToolDescriptor != null) {
						String sName = oBuildToolDescriptor.getLabel();						
						oBuf.append("\"" + sName + "\"");
						oBuf.append(" ");
					}
				}
				
				return oBuf.toString();
			}
		}
		
		return aToolIds.toString();
	}
	
	
	/**
	 * Checks an ordered tool id list against each known tool's constraints and returns the first
	 * violation as a formatted message, or an empty string when all checks pass. Phases run in
	 * this order: exclusive tools, necessary tools, "*" placement, compiler versus pre and post
	 * types, then named pre and post ordering. The first two phases are skipped when
	 * bSkipTillExclusiveCheck is true. Ids unknown to the registry, or a null registry, impose no
	 * constraints.
	 */
	static public String validateBuildToolDependencyRule(ArrayList aToolIds, boolean bSkipTillExclusiveCheck) {
		
		String sErrorMsg = "";
		
		// aToolIds must be non-null; its order is the build order being checked.
		int size = aToolIds.size();		
		IBuildToolRegistry oBuildToolRegistry = CorePlugin.getDefault().getBuildToolsRegistry();
		
		if (bSkipTillExclusiveCheck == false) {
			// check exclusive tools			
			for (int i = 0; i < size; i++) {
				String sBuildToolId = (String) aToolIds.get(i);
				if (oBuildToolRegistry != null) {
					IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry
							.find(sBuildToolId);
					if (oBuildToolDescriptor != null) {
						ArrayList aExclusiveTools = oBuildToolDescriptor
								.getExclusiveTools();
						int iExclusiveCount = aExclusiveTools.size();
						for (int j = 0; j < iExclusiveCount; j++) {
							// Fails when any tool this one declares exclusive is also in the list;
							// the message names the excluded tool first.
							if (aToolIds.contains(aExclusiveTools.get(j))) {
								sErrorMsg = Messages
										.getFormattedString(
												"TargetApplicationTypeDescriptor.{0}_buildtool_has_to_be_exclusive_with_the_tool_{1}_12", //$NON-NLS-1$
												new Object[] {
														getBuildToolName((String) aExclusiveTools
																.get(j)),
														getBuildToolName(sBuildToolId) });
								return sErrorMsg;
							}
						}
					}
				}
			}
	
			//check necessary tools
			for (int i = 0; i < size; i++) {
				String sBuildToolId = (String) aToolIds.get(i);
				if (oBuildToolRegistry != null) {
					IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry
							.find(sBuildToolId);
					if (oBuildToolDescriptor != null) {
						ArrayList aNessaryTools = oBuildToolDescriptor
								.getNecessaryTools();
						// Every necessary tool of this tool must appear somewhere in the list;
						// position is not checked here.
						if (!aToolIds.containsAll(aNessaryTools)) {
							sErrorMsg = Messages
									.getFormattedString(
											"TargetApplicationTypeDescriptor.{0}_should_have_the_following_necessary_build_tools__{1}_13", //$NON-NLS-1$
											new Object[] {
													getBuildToolName(sBuildToolId),
													getBuildToolNames(aNessaryTools) });
							return sErrorMsg;
						}
					}
				}
			}
		}
		
		// check for pre and post restrictions
		for (int i = 0; i < size; i++) {
			String sBuildToolId = (String) aToolIds.get(i);
			if (oBuildToolRegistry != null) {
				IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry
						.find(sBuildToolId);
				if (oBuildToolDescriptor != null) {
					ArrayList aPreTools = oBuildToolDescriptor
							.getPreTools();
					
					ArrayList aPostTools = oBuildToolDescriptor
							.getPostTools();

					//after list
					List aAfterList = aToolIds.subList(0, i);

					//before list
					List aBeforeList = aToolIds.subList(i + 1, size);
																
					//process "before list" - between pre and current tool
					int iBeforeCount = aPreTools.size();
					// aAfterList holds the tools placed earlier than index i, and aBeforeList
					// holds those placed later; for [A, B, C] at i = 1 they are [A] and [C]. A
					// pre-tool entry "*" requires that nothing follow this tool, so B with "*"
					// fails because C follows.
					for (int j = 0; j < iBeforeCount; j++) {
						String sBefore =  (String)aPreTools.get(j);
						if(sBefore.equals("*")) {
							if(aBeforeList.size() > 0) { 
								sErrorMsg = Messages
								.getFormattedString(
										"TargetApplicationTypeDescriptor.{0}_should_be_the_last_tool__20", //$NON-NLS-1$
										getBuildToolName(sBuildToolId));
								return sErrorMsg;
							}
						}
					}
					
					
					//process "after list" - between post and current tool
					int iAfterCount = aPostTools.size();
					// A post-tool entry "*" requires that nothing precede this tool; at i = 0 the
					// earlier sublist is empty, so the first tool passes.
					for (int j = 0; j < iAfterCount; j++) {
						String sAfter = (String)aPostTools.get(j);
						if(sAfter.equals("*")) {
							if(aAfterList.size() > 0) { 
								sErrorMsg = Messages
								.getFormattedString(
										"TargetApplicationTypeDescriptor.{0}_should_be_the_first_tool_23", //$NON-NLS-1$
										getBuildToolName(sBuildToolId));
								return sErrorMsg;
							}
						}
					}
					
				}
			}
		}

		//Rule: the ordering rule
		//between pre, compiler, post
		for (int i = 0; i < size; i++) {
			String sBuildToolId = (String) aToolIds.get(i);
			if (oBuildToolRegistry != null) {
				IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry
						.find(sBuildToolId);
				
				if(oBuildToolDescriptor != null) {
					String sType = oBuildToolDescriptor.getToolType();
					// Only the first tool whose type matches the compiler type, ignoring case, is
					// checked. Any post-compiler tool before it or pre-compiler tool after it is
					// an error; for [P, C] with P of post type, P before compiler C fails.
					if(sType.equalsIgnoreCase(COMPILER_TOOL)) {
						//we need to check for pre and post
						for(int j = 0; j < i; j++) {
							String sNewBuildToolId = (String) aToolIds.get(j);
							IBuildToolDescriptor oNewBuildToolDescriptor = oBuildToolRegistry
							.find(sNewBuildToolId);
							
							if(oNewBuildToolDescriptor != null) {
								sType = oNewBuildToolDescriptor.getToolType();
								if((sType != null) && (sType.equalsIgnoreCase(POST_COMPILER_TOOL))) {
									sErrorMsg = Messages
									.getFormattedString(
											"TargetApplicationTypeDescriptor._{0}_should_appear_after_the_tool_{1}_24", //$NON-NLS-1$
											new Object[] {getBuildToolName(sNewBuildToolId), getBuildToolName(sBuildToolId) });
									return sErrorMsg;
								}
							}
						}

						for(int j = (i+1); j < size; j++) {
							String sNewBuildToolId = (String) aToolIds.get(j);
							IBuildToolDescriptor oNewBuildToolDescriptor = oBuildToolRegistry
							.find(sNewBuildToolId);
							
							if(oNewBuildToolDescriptor != null) {
								sType = oNewBuildToolDescriptor.getToolType();
								if((sType != null) && (sType.equalsIgnoreCase(PRE_COMPILER_TOOL))) {
									sErrorMsg = Messages
									.getFormattedString(
											"TargetApplicationTypeDescriptor.{0}_should_appear_before_the_tool_{1}_21", //$NON-NLS-1$
											new Object[] {getBuildToolName(sNewBuildToolId), getBuildToolName(sBuildToolId) });
									return sErrorMsg;
								}
							}
						}
						// only the first compiler tool is checked
						break;
					}
				}
			}
		}
		
		
		//Rule: general pre and post
		for (int i = 0; i < size; i++) {
			String sBuildToolId = (String) aToolIds.get(i);
			if (oBuildToolRegistry != null) {
				IBuildToolDescriptor oBuildToolDescriptor = oBuildToolRegistry
						.find(sBuildToolId);
				if (oBuildToolDescriptor != null) {
					ArrayList aPreTools = oBuildToolDescriptor
							.getPreTools();
					
					ArrayList aPostTools = oBuildToolDescriptor
							.getPostTools();

					//after list
					List aAfterList = aToolIds.subList(0, i);

					//before list
					List aBeforeList = aToolIds.subList(i + 1, size);
																
					//process "before list" - between pre and current tool
					int iBeforeCount = aPreTools.size();
					for (int j = 0; j < iBeforeCount; j++) {
						String sBefore =  (String)aPreTools.get(j);
						// A named pre tool must not appear later than this tool. For [B, A] where
						// B lists A as a pre tool, A is in B's later sublist and the message says
						// A should appear before B. Named tools absent from the list are accepted
						// here.
						if(aBeforeList.contains(sBefore)) {
							sErrorMsg = Messages
							.getFormattedString(
									"TargetApplicationTypeDescriptor.{0}_should_appear_before_the_tool_{1}_21", //$NON-NLS-1$
									new Object[] {getBuildToolName(sBefore), getBuildToolName(sBuildToolId) });
							return sErrorMsg;
						}
						
					}
					
					
					//process "after list" - between post and current tool
					int iAfterCount = aPostTools.size();
					for (int j = 0; j < iAfterCount; j++) {
						String sAfter = (String)aPostTools.get(j);
						// Symmetrically, a named post tool must not appear earlier than this tool.
						if(aAfterList.contains(sAfter)) {
							sErrorMsg = Messages
							.getFormattedString(
									"TargetApplicationTypeDescriptor._{0}_should_appear_after_the_tool_{1}_24", //$NON-NLS-1$
									new Object[] {getBuildToolName(sAfter), getBuildToolName(sBuildToolId) });
							return sErrorMsg;
						}
						
					}
					
				}
			}
		}

		return sErrorMsg;
	}

	
	/**
	 * Assembles the chain as pre tools, then the compiler, then post tools, and runs every phase
	 * of the static check. A non-empty message becomes a CoreException carrying the contributor
	 * name.
	 */
	private void validateBuildToolDependencyRule() throws CoreException {
	    
		ArrayList aTempList = new ArrayList();
		
		//add pre list
		if(falPreBuildToolIds != null) {
			aTempList.addAll(falPreBuildToolIds);
		}
		
		//add compiler list
		if(fsCompilerBuildToolId != null)
			aTempList.add(fsCompilerBuildToolId);
		
		//add post list
		if(falPostBuildToolIds != null) {
			aTempList.addAll(falPostBuildToolIds);
		}
		
		String sErrorMsg = validateBuildToolDependencyRule(aTempList, false);		
		
		if(sErrorMsg.length() > 0) {
			throw new CoreException(new Status(IStatus.ERROR, fConfigElement
					.getDeclaringExtension()
					.getContributor()
					.getName(), 0, sErrorMsg,
					null));
		}
	}

	/**
	 * @return fbValidContribution
	 */
	public boolean isContributionValid() {
		return fbValidContribution;
	}

	/**
	 * @return the fsDescription
	 */
	public String getDescription() {
		return fsDescription;
	}
	
	/**
	 * @return the falPojectType
	 */
	public ArrayList getProjectTypes() {
		// Returns the internal list itself, so a caller that modifies it changes this descriptor;
		// the other list getters behave the same way.
		return falPojectType;
	}

	/**
	 * @return the fsCompilerBuildToolId
	 */
	public String getCompilerTool() {
		return fsCompilerBuildToolId;
	}

	/**
	 * @return the falPostBuildToolIds
	 */
	public ArrayList getPostCompilerTools() {
		return falPostBuildToolIds;
	}

	/**
	 * @return the falPreBuildToolIds
	 */
	public ArrayList getPreCompilerTools() {
		return falPreBuildToolIds;
	}

	/**
	 * @return the falNecessaryBuildTools
	 */
	public ArrayList getNecessaryBuildTools() {
		return falNecessaryBuildTools;
	}

	

}
