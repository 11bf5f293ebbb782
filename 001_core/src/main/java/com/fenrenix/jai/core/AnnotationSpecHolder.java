/*
 * Keeps static lists of every AnnotationSpec built and of the root ones among them, but only while
 * testOn is true. resetLists must run before any spec is constructed with testOn set, because both
 * lists start null.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

public class AnnotationSpecHolder {
   public static   ArrayList<AnnotationSpec>  AnnotationSpecs;
   public static ArrayList<AnnotationSpec> AnnotationSpecRoots;
   public static boolean testOn = false;

   public static void  resetLists()
    {
        AnnotationSpecs = null;
        AnnotationSpecRoots = null;

        AnnotationSpecs = new ArrayList<AnnotationSpec>();
        AnnotationSpecRoots = new ArrayList<AnnotationSpec>();
    }


    public static void  addSpec(AnnotationSpec spec)
    {
        OS2200CorePlugin.logger.debug("Entering addSpec run");

        //no work unless in testOn a test case
        if ( testOn )
        {
            AnnotationSpecs.add(spec);

            if ( spec.root )
                AnnotationSpecRoots.add(spec);
        }
    }

}
