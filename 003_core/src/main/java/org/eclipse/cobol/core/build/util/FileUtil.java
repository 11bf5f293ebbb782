package org.eclipse.cobol.core.build.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IFile;

/**
 * Utility routines to access the file contents.
 *
 */
public final class FileUtil
{
    /**
     * Given a line number in an IFile, find the range (given as
     * character offsets (zero based) from the beginning of the IFile)
     * This utility will report wrong data for lines after the first
     * appearance of a new line character (\n, unix new line)
     * 
     * @param iFile the file
     * @param lineNumber the line number in the IFile
     * @return Integer[] array of two Integers,
     *           first is the start offset
     *           second is hte end offset
     */
    
    public static Integer [] getMessageRange(IFile iFile,int lineNumber)
    {
        // Lines are 1-based. A negative line number reads the first line at offset 0.
        int indexSoFar = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String lineString = "";
        int i;
        // Line 0 or a null file yields null rather than a range.
        if (lineNumber != 0 && iFile != null) 
        {
            try 
            {
                    File lineFile = new File(iFile.getLocation().toOSString());
                    fileReader = new FileReader(lineFile);
                    bufferedReader = new BufferedReader(fileReader);
                    
                    // Each earlier line counts as its text plus two characters for a CR LF pair.
                    // After lines of 5 and 7 characters, line 3 starts at 16.
                    for (i =1; i<lineNumber; i++)
                    { 
                        indexSoFar += bufferedReader.readLine().length() + 2;
                    }
                    lineString = bufferedReader.readLine();
                    if(fileReader !=null){
                        fileReader.close();
                        fileReader = null;
                    }
            } catch (FileNotFoundException e) 
            {
                CorePlugin.logError(e);
                return null;
            } catch (IOException e) 
            {
            	CorePlugin.logError(e);
                return null;
            }
            // The end offset excludes the line terminator, so a 10-character line at 16 gives the
            // range 16 to 26.
            Integer [] result = new Integer[2];
            result[0] = new Integer(indexSoFar);
            result[1] = new Integer(indexSoFar + lineString.length());
            return result;
            
        } 
        return null;
        
    }
    
    /**
     * Determines the offset length from a line number in the file
     * 
     * @param iFile The file to be read
     * @param lineNumber The line number to get the offset for
     * @return The offset length, or -1 in case of error
     */
    public static int getOffset(IFile iFile, int lineNumber)
    {
        int offsetLength = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String tempString = "";
        // Unlike getMessageRange, the terminator width follows the running platform: 2 for CR LF,
        // 1 for LF. Lines of 5 and 7 therefore put line 3 at 16 or at 14.
        String systemLineSeparator = System.getProperty("line.separator");
        int systemLineSeparatorLength = systemLineSeparator.length();
        int i;

        // Line 0 or a null file returns 0, not -1.
        if (lineNumber != 0 && iFile != null) 
        {
            try 
            {
                    File lineFile = new File(iFile.getLocation().toOSString());
                    fileReader = new FileReader(lineFile);
                    bufferedReader = new BufferedReader(fileReader);
                    
                    // A line number past the end makes readLine return null. The resulting
                    // NullPointerException is caught below and gives -1.
                    for (i =1; i<lineNumber; i++)
                    { 
                        tempString = bufferedReader.readLine();
                        offsetLength += tempString.length() + systemLineSeparatorLength;
                    }
                    if(fileReader !=null){
                        fileReader.close();
                        fileReader = null;
                    }
            } catch (FileNotFoundException e) 
            {
                return -1;
            } catch (IOException e) 
            {
                return -1;
            }
            catch (NullPointerException e) 
            {
                return -1;
            }
            
        } 
        
        return offsetLength;
    }
    
    /** 
     * Determines the string from a line number in the file
     * 
     * @param iFile The file to be read
     * @param lineNumber The line number to get the offset for
     * @return The string from the line number
     * 
     */
    public static String getString(IFile iFile, int lineNumber)
    {
        BufferedReader bufferedReader = null;
        String tempString = "";

        // Line 0, a null file, or any exception caught below returns what was read so far,
        // initially the empty string. A line past the end gives null.
        if (lineNumber != 0 && iFile != null) 
        {
        	try 
        	{
        		File lineFile = new File(iFile.getLocation().toOSString());
        		bufferedReader = new BufferedReader(new FileReader(lineFile));
            
        		for (int i = 1; i < lineNumber; i++)
        		{ 
        			bufferedReader.readLine();
        		}
        		tempString = bufferedReader.readLine();
        		if(bufferedReader != null)
        			{bufferedReader.close();}
            } 
        	catch (FileNotFoundException e) {return tempString;} 
        	catch (IOException e) {return tempString;}
        	catch (NullPointerException e) {return tempString;}
        } 
        
        return tempString;
    }
}
