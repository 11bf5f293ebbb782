package com.fenrenix.jai.core;

import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;
import com.fenrenix.tde.core.JREEntry;
import com.fenrenix.tde.core.JavaLevels;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.debug.ui.jres.JREsUpdater;
import org.eclipse.jdt.internal.launching.StandardVMType;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;

/**
 * This holds methods and related constructs needed to support the Java
 * classpath of a project, and the Java 7 and 6 JREs used with it.
 */
@SuppressWarnings("restriction")
// uses internal JDT debug and launching classes
public class JavaClasspathHandler {

    public final static String standardType = "org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType";
    public final static String containerId = "org.eclipse.jdt.launching.JRE_CONTAINER";
    public static final String uJRE17 = "UNISYSJRE1.7";
    public static final String uJRE16 = "UNISYSJRE1.6";
    public static final String lvl17 = "1.7";
    public static final String lvl16 = "1.6";
    
    final static String deployable = ".deployables"; 

    
    
    /**
     * put src dir on classpath
     * 
     * @param jProj
     * @param srcDir
     * @param exclude
     *            - also exclude srcDir from the project root source entry
     */
    public static void addSrcDirToClassPath(IJavaProject jProj, String srcDir, boolean exclude) {
        OS2200CorePlugin.logger.debug("add src dir to class" + srcDir);
        // fully qualified path
        IPath pkgPath = jProj.getProject().getFullPath();
        IPath resolvedPkgPath = pkgPath.append(srcDir);

        // read classpath
        Hashtable<String, IClasspathEntry> curClasspathHash = getClassPathAsHash(jProj);

        // if the path not on the classpath
        if (curClasspathHash.get(resolvedPkgPath.toPortableString()) == null) {
            // add the path
            IClasspathEntry cpe = JavaCore.newSourceEntry(resolvedPkgPath);
            // The key is the same portable full path tested above, so a source dir is never added
            // twice.
            curClasspathHash.put(resolvedPkgPath.toPortableString(), cpe);
            // write the classpath out
            if (exclude)
                curClasspathHash = excludePath(curClasspathHash, srcDir, pkgPath);
            // Entries are written back in their order on the classpath, the new one last.
            putClasspathBack(curClasspathHash, jProj);
        }
    }

    /**
     * This adds srcDir to the exclusions of the source entry at the project
     * root.
     * 
     * @param classpath
     * @param srcDir
     * @param pkgPath
     * @return
     */
    public static Hashtable<String, IClasspathEntry> excludePath(Hashtable<String, IClasspathEntry> classpath, String srcDir,
            IPath pkgPath) {

        // The loop does not break, so if several root source entries exist, the last one in hash
        // order is used.
        Collection<IClasspathEntry> vals = classpath.values();
        IClasspathEntry proj = null;
        for (IClasspathEntry cpEntry : vals) {
            if (cpEntry.getPath().equals(pkgPath) && cpEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                proj = cpEntry;
            }
        }

        // With no source entry at the project root there is nothing to exclude from, and the
        // classpath is returned as it was.
        if (proj != null) {
            // The trailing slash makes the exclusion cover the folder and everything under it, so
            // "gen" becomes "gen/".
            if (!srcDir.endsWith("/"))
                srcDir = srcDir + "/";

            IPath[] excludePatterns = proj.getExclusionPatterns();
            if (excludePatterns.length > 0) {
                for (int i = 0; i < excludePatterns.length; i++) {
                    // An existing pattern equal to srcDir, e.g. "gen/", already excludes it. In
                    // that case the classpath is returned unchanged.
                    if (excludePatterns[i].toString().equals(srcDir)) {
                        // don't do anything if you're already there
                        return classpath;
                    }
                }
            }

            // make new exclude array
            IPath[] newExcludePatterns = new IPath[excludePatterns.length + 1];

            // copy old paths to new
            if (excludePatterns.length > 0)
                for (int i = 0; i < excludePatterns.length; i++)
                    newExcludePatterns[i] = excludePatterns[i];

            // put new path in
            newExcludePatterns[excludePatterns.length] = new Path(srcDir);

            // rebuild proj entry
            IPath[] includePatterns = proj.getInclusionPatterns();
            IPath binPath = proj.getOutputLocation();
            IPath p = proj.getPath();
            // The inclusion patterns and output location are carried over, so only the exclusions
            // of the root entry change.
            IClasspathEntry newProj = JavaCore.newSourceEntry(p, includePatterns, newExcludePatterns, binPath);
            // replace the old entry
            classpath.remove(p.toPortableString());
            // Using the same portable-path key puts the rebuilt entry in place of the old one.
            classpath.put(p.toPortableString(), newProj);

        }
        return classpath;
    }

    /**
     * Tells whether the project root itself is a source entry
     * 
     * @return
     */
    public static boolean hasRootlessSrc(IJavaProject jProj) {
        OS2200CorePlugin.logger.debug("");

        IPath pkgPath = jProj.getPath();
        Hashtable<String, IClasspathEntry> ces = getClassPathAsHash(jProj);

        Iterator<IClasspathEntry> cIt = ces.values().iterator();
        IClasspathEntry cpEntry;
        while (cIt.hasNext()) {
            cpEntry = cIt.next();
            if (cpEntry.getPath().equals(pkgPath) && cpEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns the folder of the first source entry found that is not the
     * project root, or null
     * 
     * @param jProj
     * @return
     */
    public static IFolder findSourceFolder(IJavaProject jProj) {
        OS2200CorePlugin.logger.debug("");

        Hashtable<String, IClasspathEntry> ces = getClassPathAsHash(jProj);
        Iterator<IClasspathEntry> cIt = ces.values().iterator();

        IClasspathEntry cpEntry;
        while (cIt.hasNext()) {
            // "First" means first in the hash's iteration order, not first on the classpath.
            cpEntry = cIt.next();
            if (cpEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                IPath p = cpEntry.getPath();
                IProject rp = jProj.getProject();
                // An entry at the project root, "/P", names no folder, so the search goes on.
                if (p.segmentCount() < 2)
                    continue;
                // removeFirstSegments(1) drops the project name, so "/P/src" becomes "src"
                // relative to the project.
                IFolder resultFolder = rp.getFolder(p.makeRelative().removeFirstSegments(1));
                // This lookup replaces the handle from the line above; it returns null when no
                // such member exists.
                resultFolder = (IFolder) rp.findMember(p.makeRelative().removeFirstSegments(1));
                return resultFolder;
            }

        }
        // we ran out of Entries
        return null;
    }

    /**
     * Puts the apt generated source dir on the classpath as a source entry
     * whose output location is the first output location containing
     * outputMarker.
     * 
     * @param jProj
     * @param outputMarker
     */
    public static void setGenCodeOutput(IJavaProject jProj, String outputMarker) {
        OS2200CorePlugin.logger.debug("setGenCodeOutput " + outputMarker);

        // The generated source dir is project-relative, so it is appended to the project's full
        // path.
        String gendir = AptConfig.getGenSrcDir(jProj);
        IPath pga = jProj.getProject().getFullPath().append(gendir);

        Hashtable<String, IClasspathEntry> ces = getClassPathAsHash(jProj);
        Iterator<IClasspathEntry> cIt = ces.values().iterator();

        IClasspathEntry cpEntry;
        IPath sharedBin = null;
        while (cIt.hasNext()) {
            cpEntry = cIt.next();
            IPath p = cpEntry.getOutputLocation();
            // Entries without their own output location are skipped.
            if (p != null)
                if (p.toString().indexOf(outputMarker) >= 0) {
                    // found out shared bin
                    sharedBin = p;
                    // Only the first entry in hash order whose output path contains the marker is
                    // used.
                    break;
                }
        }
        if (sharedBin != null)
        {
            // Empty inclusion and exclusion arrays mean the generated source folder is taken
            // whole.
            IPath[] exAr = new IPath[0];
            IClasspathEntry cpe3 = JavaCore.newSourceEntry(pga, exAr, exAr, sharedBin);
            // Any existing entry whose key ends with the generated dir name is dropped so it is
            // not listed beside the new source entry.
            String libpath = findLibInClasspath(jProj, gendir);
            if (libpath != "")
                ces.remove(libpath);
            ces.put(pga.toPortableString(), cpe3);
            putClasspathBack(ces, jProj);
        }
    }
    public static void setGenCodeOutput(IJavaProject jProj)
    {
        OS2200CorePlugin.logger.debug("setGenCodeOutput ");
        // By default the shared output location is the one whose path contains ".deployables".
        setGenCodeOutput(jProj,deployable);
    }

    /**
     * Adds a jar file to the build path, either as a variable or absolute
     * 
     * @param pathWithJar
     * @param jProj
     * @param jarName
     */
    public static void addJarToClasspath(IPath pathWithJar, IJavaProject jProj, String jarName) {
        OS2200CorePlugin.logger.debug("");
        // A relative path is treated as a classpath variable path, whose first segment is the
        // variable name.
        if (pathWithJar.isAbsolute())
            addLibToClasspath(pathWithJar.toPortableString(), jProj, jarName);
        else
            addVarToClasspath(pathWithJar.toPortableString(), jProj, jarName);
         
    }
    /**
     * This tries to find a classpathvariable and convert to an absolute path in the OS
     * This one returns null if it doesn't work
     * @param cvpath
     * @return
     */
    public static IPath cvToAbs(IPath cvpath)
    {
        
        // Example: "ECLIPSE_HOME/plugins/a.jar" becomes the variable's value with "plugins/a.jar"
        // appended. The result is null when the variable is not defined.
        IPath cvp = cvpath.removeFirstSegments(1);
        IPath eclipsePath = JavaCore.getClasspathVariable(cvpath.segment(0));
        if ( eclipsePath == null)
           return null;
        return eclipsePath.append(cvp);
    }
    
    /**
     * Returns the path based on the ECLIPSE_HOME variable, or null if the path
     * is not under ECLIPSE_HOME
     * @param ipath
     * @return
     */
    public static IPath getEclipseBasedPath(IPath ipath) {
       
        OS2200CorePlugin.logger.debug(ipath.toPortableString());
        

        IPath homepath = JavaCore.getClasspathVariable("ECLIPSE_HOME");
         
        // find largest index match, which means the path has to be there
        OS2200CorePlugin.logger.debug("***** home Path" + homepath.toPortableString());
        // The home path is a prefix exactly when all its segments match. Example: home
        // "/opt/eclipse" has 2 segments, and "/opt/eclipse/plugins/a.jar" matches 2, giving
        // "ECLIPSE_HOME/plugins/a.jar".
        int matches = homepath.matchingFirstSegments(ipath);
        OS2200CorePlugin.logger.debug("***** matching segs " + matches);
        int hssegments = homepath.segmentCount();
        OS2200CorePlugin.logger.debug("***** home segs " + hssegments);
        IPath toks2 = null;
        IPath retPath = null;
        // if the homepath is the same as the path 
        if (matches == hssegments) {
           // get the rest of the path
            toks2 = ipath.removeFirstSegments(hssegments);
            OS2200CorePlugin.logger.debug("***** trailing path " + toks2.toPortableString());

            IPath newhome = new Path("ECLIPSE_HOME");
            retPath = newhome.append(toks2);
            OS2200CorePlugin.logger.debug("***** new home based path " + retPath.toPortableString()); 
        }    
     
      
        // This is null when the path is not under ECLIPSE_HOME.
        return retPath;
    }

    /**
     * This adds the plugin jar to the classpath of the project
     * @param jProj
     */
    public static void addPluginToClasspath(IJavaProject jProj) {
        OS2200CorePlugin.logger.debug("addPlugintoClasspath ");
        String path = JAICorePlugin.pluginPath("JAICore.jar");
        // The jar name is only used as a case-insensitive suffix to find and replace an existing
        // entry.
        addPluginsJarToClasspath(jProj, path, "JAICore.jar".toLowerCase());
    }

    /**
     * Adds a jar as an ECLIPSE_HOME variable entry if it is under ECLIPSE_HOME,
     * else as a library entry
     * @param jProj
     * @param path
     * @param jarName
     */
    public static void addPluginsJarToClasspath(IJavaProject jProj, String path, String jarName) {
        OS2200CorePlugin.logger.debug("addPlugintoClasspath ");
        String pathString = path;
        IPath ipath = new Path(pathString);

        IPath homepath = JavaCore.getClasspathVariable("ECLIPSE_HOME");
         
        // find largest index match, which means the path has to be there
        OS2200CorePlugin.logger.debug("***** home Path" + homepath.toPortableString());
        int matches = homepath.matchingFirstSegments(ipath);
        OS2200CorePlugin.logger.debug("***** matching segs " + matches);
        int hssegments = homepath.segmentCount();
        OS2200CorePlugin.logger.debug("***** home segs " + hssegments);
        IPath toks2 = null;

        // if the homepath is the same as the path 
        if (matches == hssegments) {
           // get the rest of the path
            toks2 = ipath.removeFirstSegments(hssegments);
            OS2200CorePlugin.logger.debug("***** trailing path " + toks2.toPortableString());

            IPath newhome = new Path("ECLIPSE_HOME");
            IPath finpath = newhome.append(toks2);
            OS2200CorePlugin.logger.debug("***** new home based path " + finpath.toPortableString());
            // A variable entry keeps the classpath valid if Eclipse is installed elsewhere.
            addVarToClasspath(finpath.toPortableString(), jProj, jarName);
        } else {
            // This branch is taken for paths outside ECLIPSE_HOME, which are added as absolute
            // library entries.
            addLibToClasspath(pathString, jProj, jarName.toLowerCase());
        }

    }

    /**
     * This loads up an internal file of the plugin as a stream and writes it
     * out to the same relative path in the project
     * 
     * @param project
     * @param filename
     */
    public static void addFileToProject(IProject project, String filename) {
        FileOutputStream fileOut = null;
        try {

            OS2200CorePlugin.logger.debug("addFiletoProject " + filename);
            IPath ppath = project.getLocation();
            IPath filepath = ppath.append(filename);
            String filepathstring = filepath.toOSString();
            File copyOfFile = new File(filepathstring);
            // If the file already exists this does nothing, and the stream below truncates it.
            copyOfFile.createNewFile();
            // now lets write out the object
            fileOut = new FileOutputStream(copyOfFile);

            IPath pathFragment = new Path(filename);

            // The source is read from the same relative path inside the plugin.
            InputStream sourceIs = JAICorePlugin.getDefault().openStream(pathFragment);

            if (sourceIs != null) {
                // read until the end of the stream, writing each count that was read
                byte[] buf = new byte[4096];
                for (int n = sourceIs.read(buf); n >= 0; n = sourceIs.read(buf))
                    fileOut.write(buf, 0, n);
                sourceIs.close();
                fileOut.flush();
                fileOut.close();
            } else {
                OS2200CorePlugin.logger.info(filename + " could not be made as stream");
                OS2200CorePlugin.logger.error("Fenrenix Internal Error");
            }

        } catch (FileNotFoundException e) {
            OS2200CorePlugin.logger.info("error creating ra.xml \n" + e.getMessage());
            OS2200CorePlugin.logger.error("Fenrenix Internal Error");
        } catch (IOException e) {
            OS2200CorePlugin.logger.info("error creating ra.xml \n" + e.getMessage());
            OS2200CorePlugin.logger.error("Fenrenix Internal Error");
        } finally {
            // closes the file also when no stream was had or the copy failed
            try {
                if (fileOut != null)
                    fileOut.close();
            } catch (IOException e) {
            }
        }
    }

  
    /**
     * Get classpath as a hash, keyed by the portable path of each entry
     * 
     * @param jProj
     * @return
     */
    public static Hashtable<String, IClasspathEntry> getClassPathAsHash(IJavaProject jProj) {
        OS2200CorePlugin.logger.debug("");

        if (jProj != null) {
            OS2200CorePlugin.logger.debug(jProj.getProject().getName());
            // This reads the classpath as stored in the project's .classpath file, not the
            // in-memory one.
            IClasspathEntry[] ces = jProj.readRawClasspath();
            if (ces == null)
                OS2200CorePlugin.logger.debug("ces is null");
            int numEntries = ces.length;
            OS2200CorePlugin.logger.debug("ces is " + ces.length);
            Hashtable<String, IClasspathEntry> hash = new Hashtable<String, IClasspathEntry>();
            for (int i = 0; i < numEntries; i++) {
                IClasspathEntry cpe = ces[i];
                // Entries whose paths give the same portable string collapse to one; the last one
                // read wins.
                hash.put(cpe.getPath().toPortableString(), cpe);
            }

            return hash;
        } else {
            OS2200CorePlugin.logger.debug("jProj is null");
            // A null project gives an empty hash rather than null, so callers can iterate without
            // a check.
            return new Hashtable<String, IClasspathEntry>();
        }
    }

    /**
     * This gets the list of files in the folders of the project whose names
     * end in endString, ignoring case.
     * 
     * @param project
     * @param endString
     * @return files found, or null on error
     */
    public static ArrayList<IFile> findFilesEndingInProject(IProject project, String endString) {
        ArrayList<IFile> foundFiles = null;
        try {
            // The ending is lowercased because the folder search compares it against lowercased
            // file names.
            String resPath = endString.toLowerCase();

            foundFiles = new ArrayList<IFile>();
            String prPath = project.getLocation().toOSString().toLowerCase();
            OS2200CorePlugin.logger.debug("findProject: prPath,resPath  " + prPath + "," + resPath);

            // Only folders at the project root are searched, so files lying directly in the root
            // are never returned.
            IResource[] deps = project.members();

            // search in all folders
            for (int i = 0; i < deps.length; i++) {
                if (deps[i] instanceof IFolder) {
                    foundFiles = SearchFolderforFiles(resPath, (IFolder) deps[i], foundFiles);
                }
            }

        } catch (CoreException e) {
            // just swallow it
            OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
            OS2200CorePlugin.logger.info("Exception looking for project ", e);
            // A CoreException gives null, while no matches gives an empty list.
            return null;
        }

        return foundFiles;
    }

    /**
     * Search in a folder for files whose names end in endString
     * 
     * @param endString
     *            - lower case name ending to search for
     * @param parentFolder
     *            - folder to begin looking in
     * @param foundFiles
     *            - list the found files are added to
     * @return found files
     */
    public static ArrayList<IFile> SearchFolderforFiles(String endString, IFolder parentFolder, ArrayList<IFile> foundFiles) {
        try {
            OS2200CorePlugin.logger.debug(parentFolder.toString());
            IResource[] depFiles = parentFolder.members();

            // each member of this folder
            for (int i = 0; i < depFiles.length; i++) {
                if (depFiles[i] instanceof IFile) {
                    IFile rawIF = (IFile) depFiles[i];

                    String findLoc = rawIF.getName().toLowerCase();
                    if (findLoc.endsWith(endString)) {
                        foundFiles.add(rawIF);
                    }
                }
                // it is a folder - check it
                if (depFiles[i] instanceof IFolder) {
                    // Subfolders are searched depth first into the same list.
                    foundFiles = SearchFolderforFiles(endString, (IFolder) depFiles[i], foundFiles);
                }

            }
        } catch (CoreException e) {
            // just swallow it
            OS2200CorePlugin.logger.info("Exception searching folders ", e);
            return foundFiles;
        }
        OS2200CorePlugin.logger.debug("not found for " + parentFolder.toString());
        return foundFiles;
    }

    /**
     * This searches in all open projects for the file of the declaration.
     * 
     * @param typeDecl
     *            - scanned decl
     * @return project, else null
     */
    public static IProject findProject(Declaration typeDecl) {
        try {

            OS2200CorePlugin.logger.debug("doing find project with " + typeDecl.getSimpleName());

            SourcePosition pos = typeDecl.getPosition();
            File fs = pos.file();
            // The canonical path resolves ".." and links so it can be compared with resource
            // locations.
            String filename = fs.getCanonicalPath();
            String resPath = filename.toLowerCase();
            OS2200CorePlugin.logger.debug("findProject: resPath  " + resPath);

            IWorkspaceRoot ws = ResourcesPlugin.getWorkspace().getRoot();
            IResource[] deps = ws.members();

            // search through workspace for the file
            for (int i = 0; i < deps.length; i++) {
                // The members of the workspace root are projects.
                IProject project = (IProject) deps[i];
                String prPath = project.getLocation().toOSString().toLowerCase();
                OS2200CorePlugin.logger.debug("findProject: prPath,resPath  " + prPath + "," + resPath);
                // only look in open projects
                if (project.isOpen()) {
                    // As in the file search, only top-level folders of each open project are
                    // examined.
                    IResource[] pores = project.members();

                    // search in all folders
                    for (int j = 0; j < pores.length; j++) {
                        if (pores[j] instanceof IFolder) {
                            IFile retIF = SearchFolder(resPath, (IFolder) pores[j]);
                            if (retIF != null) {
                                return retIF.getProject();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // just swallow it
            OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
            OS2200CorePlugin.logger.info("Exception looking for project ", e);
            return null;
        } catch (CoreException e) {
            // just swallow it
            OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
            OS2200CorePlugin.logger.info("Exception looking for project ", e);
            return null;
        }

        return null;
    }

    /**
     * Search in a folder for resPath to appear in IFile location
     * 
     * @param resPath
     *            - path to search for
     * @param parentFolder
     *            - folder to begin looking in
     * @return target file
     */
    public static IFile SearchFolder(String resPath, IFolder parentFolder) {
        IFile retIF = null;

        try {
            OS2200CorePlugin.logger.debug(parentFolder.toString());

            // This is a pruning step: a folder is entered only if its workspace path, e.g.
            // "\p\src", appears somewhere in the lowercased file path.
            String fullPath = parentFolder.getFullPath().toOSString().toLowerCase();
            OS2200CorePlugin.logger.debug("find " + fullPath + " in " + resPath);
            int idx = resPath.indexOf(fullPath);
            if (idx < 0) {
                OS2200CorePlugin.logger.debug("path not found");
                return null;
            }

            IResource[] depFiles = parentFolder.members();

            // each member of this folder
            for (int i = 0; i < depFiles.length; i++) {
                if (depFiles[i] instanceof IFile) {
                    IFile rawIF = (IFile) depFiles[i];

                    String findLoc = rawIF.getLocation().toOSString();
                    // The case-insensitive compare matches the lowercased path produced by
                    // findProject.
                    if (findLoc.equalsIgnoreCase(resPath)) {
                        // return file - search **stops** return to parent
                        // caller
                        return rawIF;
                    }
                }
                // it is a folder - check it
                if (depFiles[i] instanceof IFolder) {
                    retIF = SearchFolder(resPath, (IFolder) depFiles[i]);
                    if (retIF != null) {
                        // found it, pass it back!!
                        return retIF;
                    }
                }

            }
        } catch (CoreException e) {
            // just swallow it
            OS2200CorePlugin.logger.info("Exception searching folders ", e);
            return null;
        }
        OS2200CorePlugin.logger.debug("not found for " + parentFolder.toString());
        return null;
    }

    /**
     * Add a lib to a classpath. We can use this to add *.jars to the classpath
     * of a project.
     * 
     * @param pathString
     * @param jProj
     * @param srcNameString
     */
    public static void addLibToClasspath(String pathString, IJavaProject jProj, String srcNameString) {
        OS2200CorePlugin.logger.debug("addLibToClasspath:  " + pathString + "," + srcNameString);
        IPath ipath = new Path(pathString);
        Hashtable<String, IClasspathEntry> hash = getClassPathAsHash(jProj);

        // if there, remove it

        Set<String> keyset = hash.keySet();
        String targKey = null;
        Iterator<String> keyiter = keyset.iterator();
        while (keyiter.hasNext()) {
            String nexKey = keyiter.next();
            // Only the first key ending with the jar name, ignoring case, is removed. Example:
            // "/P/lib/JAICore.jar" matches "jaicore.jar".
            if (nexKey.toLowerCase().endsWith(srcNameString.toLowerCase())) {
                targKey = nexKey;
                break;
            }

        }
        if (targKey != null) {
            hash.remove(targKey);
        }
        // The entry is added with no source attachment.
        IClasspathEntry cpe = JavaCore.newLibraryEntry(ipath, null, null);
        hash.put(ipath.toPortableString(), cpe);
        putClasspathBack(hash, jProj);

    }

    /**
     * Add a lib to a classpath. We can use this to add *.jars to the classpath
     * of a project.
     * 
     * We use this method when we have an eclipse classpath var
     * 
     * @param pathString
     * @param jProj
     * @param srcNameString
     */
    public static void addVarToClasspath(String pathString, IJavaProject jProj, String srcNameString) {
        OS2200CorePlugin.logger.debug("addLibToClasspath:  " + pathString + "," + srcNameString);
        IPath ipath = new Path(pathString);
        Hashtable<String, IClasspathEntry> hash = getClassPathAsHash(jProj);

        // if there, remove it

        Set<String> keyset = hash.keySet();
        String targKey = null;
        Iterator<String> keyiter = keyset.iterator();
        while (keyiter.hasNext()) {
            String nexKey = keyiter.next();
            // The same replace-by-suffix rule as for library entries applies, so a library entry
            // for the same jar is replaced by this variable entry.
            if (nexKey.toLowerCase().endsWith(srcNameString.toLowerCase())) {
                targKey = nexKey;
                break;
            }

        }
        if (targKey != null) {
            hash.remove(targKey);
        }
        IClasspathEntry cpe = JavaCore.newVariableEntry(ipath, null, null);
        hash.put(ipath.toPortableString(), cpe);
        putClasspathBack(hash, jProj);

    }

    /**
     * Find a src dir in classPath The iterator does the work here
     * 
     * @param jProj
     * @param srcDir
     * @return classPath entry if present
     */
    public static IClasspathEntry findSrcInClasspath(IJavaProject jProj, String srcDir) {
        OS2200CorePlugin.logger.debug("source dir " + srcDir);
        Hashtable<String, IClasspathEntry> hash = getClassPathAsHash(jProj);
        Set<String> keyset = hash.keySet();
        String targKey = "";
        Iterator<String> keyiter = keyset.iterator();
        while (keyiter.hasNext()) {
            String nexKey = keyiter.next();
            if (nexKey.toLowerCase().endsWith(srcDir.toLowerCase())) {
                targKey = nexKey;
                break;
            }

        }
        // The empty string marks that no key matched.
        if (targKey.equals("")) {
            return null;
        }
        IClasspathEntry cpe = hash.get(targKey);
        // Only the first suffix match is checked. If it is not a source entry the result is null,
        // with no further search.
        if (cpe.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
            return cpe;
        }
        return null;
    }

    /**
     * find a "lib" in classPath
     * 
     * @param jProj
     * @param fileName
     * @return classPath key if present, else ""
     */

    public static String findLibInClasspath(IJavaProject jProj, String fileName) {
        OS2200CorePlugin.logger.debug("findLibInClasspath: " + fileName);
        Hashtable<String, IClasspathEntry> hash = getClassPathAsHash(jProj);
        Set<String> keyset = hash.keySet();
        String targKey = "";
        Iterator<String> keyiter = keyset.iterator();
        while (keyiter.hasNext()) {
            String nexKey = keyiter.next();
            if (nexKey.toLowerCase().endsWith(fileName.toLowerCase())) {
                targKey = nexKey;
                break;
            }

        }
        // The result is "" when nothing matches, never null.
        return targKey;
    }

    /**
     * find a "lib" Path in classPath
     * 
     * @param jProj
     * @param fileName
     * @return classPath if present
     */

    public static IPath findLibPathInClasspath(IJavaProject jProj, String fileName) {
        OS2200CorePlugin.logger.debug("findLibInClasspath: " + fileName);
        Hashtable<String, IClasspathEntry> hash = getClassPathAsHash(jProj);
        Set<String> keyset = hash.keySet();
        String targKey = "";
        Iterator<String> keyiter = keyset.iterator();
        IPath cppath = null;
        while (keyiter.hasNext()) {
            String nexKey = keyiter.next();
            if (nexKey.toLowerCase().endsWith(fileName.toLowerCase())) {
                targKey = nexKey;
                break;
            }

        }
        // The result is null when no key ends with the file name.
        if (!targKey.equals(""))
            cppath = (hash.get(targKey)).getPath();
        return cppath;
    }

    /**
     * Debugging code that gets the java class path and prints it out
     * 
     * @param jProj
     */
    public static void dumpCP(IJavaProject jProj) {
        dumpCP(jProj, " ");
    }

    public static void dumpCP(IJavaProject jProj, String pre) {
        try {
            System.out.println("\n" + pre);
            // This shows the in-memory raw classpath, which may differ from what
            // getClassPathAsHash reads from disk.
            IClasspathEntry[] ces = jProj.getRawClasspath();
            for (int i = 0; i < ces.length; i++) {
              
                String itString = ces[i].getPath().toPortableString() + " ";
                if (ces[i].getOutputLocation() != null)
                    itString += ces[i].getOutputLocation().toPortableString();
               
                System.out.println(itString);
            }
        } catch (JavaModelException jme) {
            // Errors are ignored because this only prints for debugging.
            return;

        }

    }

    /**
     * Given a hash of cpes go put it back default output
     * 
     * @param curClasspathHash
     * @param jProj
     */
    public static void putClasspathBack(Hashtable<String, IClasspathEntry> curClasspathHash, IJavaProject jProj) {
        OS2200CorePlugin.logger.debug("putClasspathBack");

        IClasspathEntry[] newClassPath;
        try {
            // now write the new classpath: the entries kept in their order on the classpath
            // read from the project, then the ones the hash adds
            Hashtable<String, IClasspathEntry> added = new Hashtable<String, IClasspathEntry>(curClasspathHash);
            List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
            IClasspathEntry[] oldClassPath = jProj.readRawClasspath();
            for (int i = 0; oldClassPath != null && i < oldClassPath.length; i++) {
                IClasspathEntry cpe = added.remove(oldClassPath[i].getPath().toPortableString());
                if (cpe != null)
                    entries.add(cpe);
            }
            entries.addAll(added.values());
            newClassPath = new IClasspathEntry[curClasspathHash.size()];
            newClassPath = entries.toArray(newClassPath);
            // The whole raw classpath is replaced by exactly the entries in the hash.
            jProj.setRawClasspath(newClassPath, new NullProgressMonitor());

            OS2200CorePlugin.logger.debug("Exit putClasspathBack");
        } catch (Throwable e) {
            OS2200CorePlugin.logger.error("Fenrenix Internal Error");
            OS2200CorePlugin.logger.info("error putting classpath back", e);
        }

    }

    /**
     * This is used to insure there are JREs for our use
     * 
     * If there are none, then one must be made and imported... There are two
     * JREs to test against, 17 and 16
     */
    public static void setJREs() {
        OS2200CorePlugin.logger.debug("setJREs");

        // Each JRE is created only if no standard-type JRE of that name exists yet.
        if (!findJRE(uJRE17))
            makeUJRE(lvl17, uJRE17);
        if (!findJRE(uJRE16))
            makeUJRE(lvl16, uJRE16);
    }

    /**
     * Setting the JRE is done in the build path, via container entries: read
     * the classpath, replace the JRE container entry, write the classpath out.
     * 
     * @param jProj
     * @param vmName
     */
    public static void setJREClasspath(IJavaProject jProj, String vmName) {
        OS2200CorePlugin.logger.debug("setJREClasspath " + vmName);

        Hashtable<String, IClasspathEntry> curClasspathHash = getClassPathAsHash(jProj);

        // loop for the correct jre entry
        Set<String> ceks = curClasspathHash.keySet();
        String jrePath = null;
        for (Iterator<String> i = ceks.iterator(); i.hasNext();) {
            String cjrePath = i.next();
            // The first key containing the container id is taken, whether it is the bare default
            // container or one naming a specific JRE.
            if (cjrePath.indexOf(containerId) >= 0) {
                jrePath = cjrePath;
                break;
            }
        }

        // make stuff and put it on
        IPath nmjrePath = new Path(containerId);
        // A blank name leaves the bare container, which means the workspace default JRE. Otherwise
        // the path is, for example,
        // "org.eclipse.jdt.launching.JRE_CONTAINER/org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType/UNISYSJRE1.7".
        if (vmName.trim().length() > 0) {
            nmjrePath = nmjrePath.append(standardType).append(vmName);
        }

        IClasspathEntry cpe = JavaCore.newContainerEntry(nmjrePath);

        // if found remove it
        if (jrePath != null) {
            curClasspathHash.remove(jrePath);
        }

        // and put the new one on, keyed by its portable path
        curClasspathHash.put(nmjrePath.toPortableString(), cpe);
        // set the changed classpath onto the model
        putClasspathBack(curClasspathHash, jProj);

    }

    public static boolean findJRE(String jName) {
        IVMInstallType[] vmTypes = JavaRuntime.getVMInstallTypes();

        for (int i = 0; i < vmTypes.length; i++) {

            IVMInstallType vmType = vmTypes[i];

            // Only the standard VM type is searched, and the answer is given as soon as it is
            // found.
            if (vmType.getId().equals(standardType)) {
                if (vmType.findVMInstallByName(jName) != null)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * Builds a JRE of the standard VM type for the given Java level and adds
     * it to the installed JREs.
     * 
     * @param levels
     *            - Java level such as 1.7 or 1.6
     * @param name
     *            - name of the new JRE
     */
    public static void makeUJRE(String levels, String name) {

        // FIND THE BOSS VMTYPE
        IVMInstallType v2 = new StandardVMType();
        List<IVMInstall> vmList = new ArrayList<IVMInstall>();

        IVMInstallType[] vmTypes = JavaRuntime.getVMInstallTypes();
        for (int i = 0; i < vmTypes.length; i++) {
            IVMInstallType vmType = vmTypes[i];
            // if you have the boss reference, set up to install
            if (vmType.getId().equals(standardType)) {
                v2 = vmType;
                // keep the existing JREs of this type
                IVMInstall[] jres = vmType.getVMInstalls();

                for (int j = 0; j < jres.length; j++) {
                    IVMInstall existing = jres[j];
                    // Standins of the existing JREs go into the list passed to the updater, so the
                    // installed JREs keep them beside the new one.
                    vmList.add(new VMStandin(existing));
                }
            }
        }

        // Find the default JRE and remember it
        IVMInstall dvm = JavaRuntime.getDefaultVMInstall();
        // With no default JRE set, the first existing standard-type JRE, if any, is used as
        // default.
        if (dvm == null && vmList.size() > 0) {
            dvm = vmList.get(0);
        }

        Hashtable<String, JREEntry> jl = JavaLevels.getJRELevels();
        // Without a table of Java levels no JRE is made.
        if (jl == null)
            return;

        JREEntry jreje = jl.get(levels);
        String jreh = null;
        if (jreje != null) {
            // The install location comes from the entry configured for this level, e.g. "1.7".
            jreh = jreje.getJavaPath();
        }
        if (jreh != null && jreh.length() > 0) {
            // The name given is used both as the install id and as its display name.
            IVMInstall v3 = v2.createVMInstall(name);
            v3.setInstallLocation(new File(jreh));
            v3.setName(name);
            vmList.add(v3);
            // JRE LOCATION MUST BE SET
            JREsUpdater ju = new JREsUpdater();
            // The current default is passed back so it stays the default after the update.
            ju.updateJRESettings(vmList.toArray(new IVMInstall[vmList.size()]), dvm);
        }
    }
    
    /**
     * utility method to get padding
     * 
     * @return
     */
    public static String spaces(int length) {
        // A length of 0 gives ""; a negative length throws NegativeArraySizeException.
        char[] carr = new char[length];
        Arrays.fill ( carr, ' ');
        return new String ( carr );
    }
    
}
