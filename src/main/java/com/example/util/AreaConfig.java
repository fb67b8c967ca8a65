/*
 * Holds one static Properties table loaded from the app asset areaconfig.properties and reads
 * typed values from it. loadProperties has to run first; until then every getter finds no key and
 * returns its default or an empty string. Region data is a hierarchy of keys. "size" gives the
 * number of countries and "size" plus a country id the number of provinces. Each child id is its
 * parent id followed by a three-digit index, and its value is a name decoded as GBK.
 */
package com.example.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Properties;

/**
 * 区域信息加载类
 * @ClassName: AreaConfig
 *
 */
public class AreaConfig 
{
    private static final String TAG = "AreaConfig";
    /**
     * Shared by all callers; loading again adds to or overwrites keys already present rather than
     * clearing the table.
     */
    private static Properties areaProp = new Properties();
    
    /**
     * 加载地域配置文件
     * @param cont
     */
    public static void loadProperties(Context cont)
    {
    	try
    	{
    		InputStream is = cont.getAssets().open("areaconfig.properties");  
            areaProp.load(is);  
            is.close();
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"loadProperties error.....");
    		e.printStackTrace();
    	}
    }
    
	/**
	 * 获取字符串值
	 * @param key
	 * @return
	 */
    public static String getStringValue(String key)
    {
    	String value = "";
    	try
    	{
    		// A missing key makes getProperty return null and trim throw, and the catch turns that
    		// into the empty string.
    		value = areaProp.getProperty(key).trim();
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"getStringValue error.....");
    		e.printStackTrace();
    	}
    	return value;
    }
    
    /**
	 * 获取字符串值
	 * @param key
	 * @return
	 */
    public static String getStringValue(String key,String dft)
    {
    	String value = dft;
    	try
    	{
    		// Same null path as above, but the caller's default is returned instead.
    		value = areaProp.getProperty(key).trim();
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"getStringValue error.....");
    		e.printStackTrace();
    	}
    	return value;
    }
    
    /**
	 * 获取GBK编码的字符串值
	 * @param key
	 * @return
	 */
   public static String getStrGBKValue(String key)
   {
        String value = "";
        try
    	{
        	// Properties.load reads bytes as ISO-8859-1, so encoding back to ISO-8859-1 recovers
        	// the file's raw bytes, which are then decoded as GBK; this lets the asset hold GBK
        	// text.
        	value = new String(areaProp.getProperty(key).trim().getBytes("ISO-8859-1"),"gbk");  
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,"getStrGBKValue error.....");
    		e.printStackTrace();
    	}
        return value;
   }
   
    /**
     * 获取boolean类型的值
     * @param key
     * @return
     */
    public static boolean getBooleanValue(String key, boolean dft) 
    {
    	try
    	{
    		// Boolean.valueOf does not throw. A missing key keeps dft; any other value than "true"
    		// (in any case) gives false.
    		dft =  Boolean.valueOf(AreaConfig.getStringValue(key, String.valueOf(dft)));
        }
        catch (NumberFormatException e) 
        {
        	e.printStackTrace();
        }
        return dft;
    }
    
    /**
     * 获取整型值
     * @param key
     * @return
     */
    public static int getIntValue(String key,int nDft) 
    {
    	try
    	{
    		// A missing key yields "" and parseInt throws, so nDft is kept; e.g. "size=34" gives
    		// 34 while "size=abc" gives the default.
    		nDft =  Integer.parseInt(AreaConfig.getStringValue(key));
        }
        catch (NumberFormatException e) 
        {
        	e.printStackTrace();
        }
        return nDft;
    }
    
    /**
     * 获取Long型值
     * @param key
     * @return
     */
    public static long getLongValue(String key,long dft) 
    {
    	try
    	{
    		// As in getIntValue, a missing or non-numeric value keeps dft; the float and double
    		// getters below work the same way.
    		dft =  Long.parseLong(AreaConfig.getStringValue(key));
        }
        catch (NumberFormatException e) 
        {
        	e.printStackTrace();
        }
        return dft;
    }
    
    /**
     * 获取Float型值
     * @param key
     * @return
     */
    public static float getFloatValue(String key,float dft) 
    {
    	try
    	{
    		dft =  Float.parseFloat(AreaConfig.getStringValue(key));
        }
        catch (NumberFormatException e) 
        {
        	e.printStackTrace();
        }
        return dft;
    }
    
    /**
     * 获取Double型值
     * @param key
     * @return
     */
    public static double getDoubleValue(String key, double dft) 
    {
    	try
    	{
    		dft =  Double.parseDouble(AreaConfig.getStringValue(key));
        }
        catch (NumberFormatException e) 
        {
        	e.printStackTrace();
        }
        return dft;
    }
    
    //for debug show
    
    /**
     * for test print country message
     */
    public static void printCountry()
    {
    	try
    	{
    		// Pads the index to three digits, so 7 becomes "007".
    		DecimalFormat df = new DecimalFormat("000");
    		int size = getIntValue("size", 0);
    		for(int i = 1; i <= size; i++)
    		{
    		    String strId = df.format(i);
    	        System.out.println(strId + "=" + getStrGBKValue(strId));
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * for test print Province
     */
    public static void printProvince(String strCountry)
    {
    	try
    	{
    		DecimalFormat df = new DecimalFormat("000");
    		int size = getIntValue("size" + strCountry, 0);
    		for(int i = 1; i <= size; i++)
    		{
    		    // Province ids are the country id followed by the padded index; e.g. country "001"
    		    // and index 2 give "001002".
    		    String strId = strCountry + df.format(i);
    	        System.out.println(strId + "=" + getStrGBKValue(strId));
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * for test print City
     */
    public static void printCity(String strProvince)
    {
    	try
    	{
    		DecimalFormat df = new DecimalFormat("000");
    		int size = getIntValue("size" + strProvince, 0);
    		for(int i = 1; i <= size; i++)
    		{
    		    // City ids extend the province id the same way, e.g. "001002" and index 5 give
    		    // "001002005".
    		    String strId = strProvince + df.format(i);
    	        System.out.println(strId + "=" + getStrGBKValue(strId));
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    // for new get
    
    public static int getCountrySize()
	{
		// Returns 0 when the key is missing or the table has not been loaded.
		return getIntValue("size", 0);
	}
	
	public static String getCountryName(String strCountryId)
	{
		String strCountry = "";
		
		try
		{
	        strCountry = getStrGBKValue(strCountryId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return strCountry;
	}
	
    public static int getProvinceSize(String strCountryId)
	{
	    return getIntValue("size" + strCountryId, 0);
	}
	
	public static String getProvinceName(String strInduId)
	{
		String strProvince = "";
		
		try
		{
			strProvince = getStrGBKValue(strInduId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return strProvince;
	}
	
    public static int getCitySize(String strProvinceId)
	{
	    return getIntValue("size" + strProvinceId, 0);
	}
	
	public static String getCityName(String strCityId)
	{
		String strCity = "";
		
		try
		{
			strCity = getStrGBKValue(strCityId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return strCity;
	}
	
}
