/*
 * Reads settings from sgip.properties and returns them as trimmed strings. getString loads the
 * file on first use through getResourceAsStream, which tries three sources in turn: the system
 * class loader, then the default file found through the context loader or this class's loader,
 * then a plain file path. load keeps the result in the instance's Properties, and each new
 * ConfigReader reads the file again.
 */
package cn.talbetra.sms.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigReader
{
    private static final Logger log = LoggerFactory.getLogger(ConfigReader.class);
    public static final String DEFAULT_CONFIGURATION_FILE = "sgip.properties";
    private Properties properties = null;
    
    /**
     * Opens the default file as a local file taken from its resource URL. Returns null when no
     * loader finds it or when the URL's path cannot be opened as a file, such as a resource packed
     * inside a jar.
     */
    private static InputStream getInputStreamFromResource()
    {
        URL url = getResource(DEFAULT_CONFIGURATION_FILE);
        if (url == null)
        {
            return null;
        }
        File f = new File(url.getFile());
        
        try
        {
            return new FileInputStream(f);
        }
        catch (IOException e)
        {
            return null;
        }
    }
    
    /**
     * Tries the thread context loader, then this class's loader, then the system loader. Any error
     * in the first two steps is swallowed, so the system lookup still runs.
     */
    private static URL getResource(String resource)
    {
        ClassLoader classLoader = null;
        URL url = null;
        
        try
        {
            classLoader = getTCL();
            if (classLoader != null)
            {
                url = classLoader.getResource(resource);
                if (url != null)
                {
                    return url;
                }
            }
            
            classLoader = ConfigReader.class.getClassLoader();
            if (classLoader != null)
            {
                url = classLoader.getResource(resource);
                if (url != null)
                {
                    return url;
                }
            }
        }
        catch (Throwable t)
        {
        }
        
        return ClassLoader.getSystemResource(resource);
    }
    
    /**
     * The second step always opens the default file, whatever filepath names, so the caller's path
     * is used only by the first and last steps. Null means no step succeeded.
     */
    public InputStream getResourceAsStream(String filepath)
    throws FileNotFoundException
    {
        InputStream is = ClassLoader.getSystemResourceAsStream(filepath);
        if (is != null)
        {
            return is;
        }
        
        is = getInputStreamFromResource();
        if (is != null)
        {
            return is;
        }
        
        File res = new File(filepath);
        if (res.exists())
        {
            try
            {
                return new FileInputStream(res);
            }
            catch (FileNotFoundException e)
            {
                log.info(res + " nout found :" + e.getMessage());
            }
        }
        return null;
    }
    
    public String getString(String name)
    {
        if (properties == null)
        {
            try
            {
                // If no stream is found, load still creates an empty Properties, so every later
                // lookup on this instance returns null without retrying the file.
                load(getResourceAsStream(DEFAULT_CONFIGURATION_FILE));
            }
            catch (Exception ex)
            {
                log.error(DEFAULT_CONFIGURATION_FILE + " not loaded", ex);
                return null;
            }
        }
        
        String rawValue = properties.getProperty(name);
        if (rawValue == null)
        {
            return null;
        }
        String value = null;
        try
        {
            // Properties.load reads bytes as ISO-8859-1, so turning the value back into those
            // bytes and decoding them as GBK recovers Chinese text stored in GBK.
            value = new String(rawValue.getBytes("ISO-8859-1"), "GBK");
        }
        catch (UnsupportedEncodingException e)
        {
			e.printStackTrace();
        }
        return (value == null) ? value : value.trim();
    }
    
    private static ClassLoader getTCL()
    throws IllegalAccessException, InvocationTargetException
    {
        Method method = null;
        try
        {
            // The method is looked up by reflection. If it is missing the result is null, and
            // getResource moves on to the next loader.
            method = Thread.class.getMethod("getContextClassLoader", null);
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
        return (ClassLoader)method.invoke(Thread.currentThread(), null);
    }
    
    protected void load(InputStream is)
    throws IOException
    {
        if (properties == null)
        {
            properties = new Properties();
        }
        if (is != null)
        {
            // The stream is closed only after a successful load. If properties.load throws, the
            // Properties object already exists, so getString will not retry.
            properties.load(is);
            try
            {
                is.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
