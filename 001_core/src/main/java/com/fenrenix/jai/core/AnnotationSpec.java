/*
 * Describes one annotation kind and collects the values found for its elements. The constructor
 * registers the spec with AnnotationSpecHolder. Callers then declare each allowed element with
 * addSpecEntry, after which setValue and setSourcePosition fill the entries and the typed getters
 * read them back. Entries sit in a Hashtable keyed by element name, so findElement is the way to
 * test a name that may not be declared.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;

import java.util.ArrayList;
import java.util.Hashtable;

public class  AnnotationSpec
{

    public  AnnotationSpec( String aName, boolean root, String aGroup,  Class cType)
    {

        this.aName  =  aName;
        this.root   =   root;
        this.aGroup  =  aGroup;
        this.cType      =   cType;

        AnnotationSpecHolder.addSpec(this);
    }

    public  void  addSpecEntry( String  eName, String typeName, Class cType, String templateToken )
    {
        // Re-adding a name replaces the earlier entry along with any value already stored.
        // Hashtable throws NullPointerException for a null name.
        ses.put(eName, new SpecEntry( eName,  typeName, cType, templateToken ));
    }

    //find out if parameter eName exists at all , reject annotation if not found
    public  boolean findElement( String eName )
    {
        SpecEntry se = ses.get(eName);
        if ( se == null)
        {
            return false;
        }

        return  true;
    }


    public Class getClass( String eName )
    {
        //can throw null pointer exception
        return ses.get(eName).cType;
    }


    public String getStringValue( String eName )
    {
        //can throw null pointer exception
        return (String) ses.get(eName).value;
    }

    public Object getValue(String eName)
    {
        return ses.get(eName).value;
    }

    public int getIntValue( String eName )
    {
        //can throw null pointer exception
        Integer i = (Integer) ses.get(eName).value;

        // An unset entry yields badIntValue rather than null. A value that is not an Integer fails
        // the cast above with ClassCastException.
        if ( i == null )
        {
            return badIntValue;
        }

        return i;
    }

    public AnnotationMirror getMirrorValue( String eName)
    {
        return (com.sun.mirror.declaration.AnnotationMirror) ses.get(eName).value;
    }

    public ArrayList getArrayListValue( String eName)
    {
        //can throw null pointer exception
        return (ArrayList) ses.get(eName).value;
    }

    public void  setSourcePosition( String  eName,   SourcePosition   srcPos)
    {
        ses.get(eName).srcPos = srcPos;
    }

    public SourcePosition getSourcePosition( String  eName )
    {
        return ses.get(eName).srcPos;
    }

    /**
     * The entry must already exist through addSpecEntry. value starts null, so the getters return
     * null, or badIntValue, until this runs.
     */
    public void setValue( String eName, Object value )
    {
        ses.get(eName).value = value;
    }


    public String aName,  aGroup;
    public boolean  root;
    public static final int  badIntValue = -1919191;
    /**
     * One entry per element name, and a later entry under the same name replaces the earlier one.
     */
    public Hashtable<String,SpecEntry>  ses = new Hashtable<String,SpecEntry>() ;
    public SourcePosition specSrcPos;
    public Class cType;
    public Declaration classDecl;

    /**
     * Holds one element's declared type name and Class and its template token, plus the value and
     * source position recorded later.
     */
    class  SpecEntry
    {
         public SpecEntry( String  eName, String typeName, Class cType, String templateToken )
                {
				this.eName = eName;
				this.typeName = typeName;
				this.cType = cType;
				value = null; //initial value
				srcPos = null;
				this.templateToken = templateToken;
				}

        public String  eName;
      	public String typeName;
        public String   templateToken;
        public Class cType;
        public Object value;
        public SourcePosition   srcPos;
    }



}
