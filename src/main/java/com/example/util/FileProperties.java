/*
 * Static helpers that read or write a single key of a Java properties file on disk, reopening and
 * reparsing the whole file on every call. Failures never propagate: the setter returns false, and
 * the getters return an empty string or the caller's default.
 */
package com.example.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/*
 * read and write property files
 */
public class FileProperties 
{
    public static boolean setStringValue(String strPropPath,String strKey,String strValue)
    {
    	boolean bOk = false;
    	try
    	{
    		Properties myProp = new Properties();
    		
    		File myFile = new File(strPropPath);
    		// A missing file is not an error here; the file is then created holding just this key.
    		if(myFile.exists() && myFile.isFile())
    		{
    			InputStream is = new FileInputStream(myFile);  
    		    try
    		    {
    		        myProp.load(is);
    		    }
    		    finally
    		    {
    		        is.close();
    		    }
    		}
    		
			// Opening the output stream truncates the file, which is why existing entries are
			// loaded first; all of them are written back along with the new key.
			FileOutputStream fos = new FileOutputStream(strPropPath);
			myProp.setProperty(strKey, strValue);
			myProp.store(fos, null);
			fos.close();
			bOk = true;
    	}
    	catch(Exception e)
    	{
    		Log.e("FileProperties","setStringValue " + strKey + " error!");
    		e.printStackTrace();
    	}
    	return bOk;
    }
    
    public static String getStringValue(String strPropPath,String strKey)
	{
		String strValue = "";
		try
		{
			Properties myProp = new Properties();
			
			File myFile = new File(strPropPath);
			if(!myFile.exists() || !myFile.isFile())
			{
				Log.e("FileProperties","no find prop file !");
				throw new FileNotFoundException("no find prop file !");
			}
			
			InputStream is = new FileInputStream(myFile);  
		    try
		    {
		        myProp.load(is);
		    }
		    finally
		    {
		        is.close();
		    }
		    
			// A missing key makes getProperty return null and trim throw, which the catch turns
			// into the empty string.
			strValue = myProp.getProperty(strKey).trim();
		}
		catch(Exception e)
		{
			Log.e("FileProperties","getStringValue " + strKey + " error!");
			e.printStackTrace();
		}
		return strValue;
	}
    
    /**
	 * 获取字符串值
	 * @param strPropPath
	 * @param strKey
	 * @param strDefault
	 * @return
	 */
    public static String getStringValue(String strPropPath,String strKey,String strDefault)
    {
    	// Returned unchanged when the file or the key is missing.
    	String value = strDefault;
    	try
    	{
    		Properties myProp = new Properties();
			
			File myFile = new File(strPropPath);
			if(!myFile.exists() || !myFile.isFile())
			{
				Log.e("FileProperties","no find prop file !");
				throw new FileNotFoundException("no find prop file !");
			}
			
			InputStream is = new FileInputStream(myFile);  
		    try
		    {
		        myProp.load(is);
		    }
		    finally
		    {
		        is.close();
		    }
		    
			value = myProp.getProperty(strKey).trim();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return value;
    }
    
  
}
