/*
 * An ArrayList whose contains test ignores case for String arguments, and whose containsRemove
 * also removes the first such match. For any other argument, both methods fall back to
 * ArrayList.contains.
 */
package org.eclipse.cobol.core.build.util;

import java.util.ArrayList;

public class CustomArrayList extends ArrayList {

	private static final long serialVersionUID = 1L;

	public CustomArrayList(int size)
    {
        super(size);
    }

    public CustomArrayList()
    {
    }
    
    public boolean containsRemove(Object o) 
    {
    	Object cachedArray[] = toArray();
        if(o instanceof String && cachedArray != null)
        {
            if(cachedArray.length > 0)
                for(int count = 0; count < cachedArray.length; count++)
                    if(cachedArray[count] instanceof String)
                    {
                        if(((String)o).equalsIgnoreCase((String)cachedArray[count]))
                        {
                            // The int index picks remove(int), so the matched element itself is
                            // removed: with ["ABC"], containsRemove("abc") removes "ABC" and
                            // returns true.
                            this.remove(count);
                            return true;
                        }
                    }
        }

        // A non-String argument is only tested here with equals and is never removed.
        return super.contains(o);
    }
    
    public boolean contains(Object o)
    {
    	Object cachedArray[] = toArray();
        if(o instanceof String && cachedArray != null)
        {
            if(cachedArray.length > 0)
                for(int count = 0; count < cachedArray.length; count++)
                    if(cachedArray[count] instanceof String)
                    {
                        if(((String)o).equalsIgnoreCase((String)cachedArray[count]))
                            return true;
                    }
        }
        return super.contains(o);
    }
}
