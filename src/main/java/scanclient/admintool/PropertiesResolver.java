package scanclient.admintool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves property references in properties.
 * 
 */
public class PropertiesResolver {
	/** The properties to be resolved. */
	private final Properties properties;
	
	/** The properties that have not (yet) been resolved after calling {@link #resolve()}. */
    private final List<String> unresolved = new ArrayList<String>();
    
    /** The properties whose references are being resolved (to detect cyclic references). */
    private final Set<String> resolving = new HashSet<String>();
    
    private static final String[] lookupStrings;
    
    static {
        String [] _lookupStrings = new String[2];
        int _lookupStringsCount = 0;
        String encoding = "";
        int length = encoding.length();
        char chunkLength = 16;
        int idx = -1;
        while (true) {
            idx++;
            _lookupStrings[_lookupStringsCount++] =
                    unscrambleToString(scrambleToChars(encoding.substring(idx, idx + chunkLength)));
            if ((idx += chunkLength) >= length) {
                break;
            }
            chunkLength = encoding.charAt(idx);
        }
        
        lookupStrings = _lookupStrings;
    }
    
    /** Regular expression for single property references. */
    private static final Pattern PROPERTY_REF_REGEX = Pattern.compile(lookupStrings[0]);
    
    /**
     * Creates a new instance with empty properties. The properties may then
     * be loaded from a file or URL.
     */
    public PropertiesResolver() {
    	this(new Properties());
    }
    
    /**
     * Creates a new instance with the given properties. Property references in these
     * properties will be resolved.
     * 
     * @param properties The properties to be resolved.
     */
    public PropertiesResolver(Properties properties) {
    	this.properties = properties;
    }
    
    /**
     * Loads properties from the specified URL.
     * 
     * @param url The URL.
     * 
     * @throws IOException In case of IO errors.
     */
    public void loadFromUrl(URL url) throws IOException {
    	URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
    }
    
    /**
     * Loads properties from the specified file.
     * 
     * @param file The properties file.
     * 
     * @throws IOException In case of IO errors.
     */
    public void loadFromFile(File file) throws IOException {
    	loadFromUrl(new URL(lookupStrings[1] + file.getAbsolutePath()));
    }
    
    /**
     * Resolves property references in the properties.
     * 
     * @return {@code true} if all property references could be resolved.
     *     In this case, the properties have been resolved so that they
     *     can be used without the need for another call to this method.
     *     
     *     <p>If {@code false} is returned, then some of the properties
     *     could not be resolved and keep their original values. These
     *     properties will also be reported by {@link #getUnresolved()}.
     */
    public boolean resolve() {
    	unresolved.clear();
    	unresolved.addAll(properties.stringPropertyNames());
    	ListIterator<String> iterator = unresolved.listIterator();
    	while (iterator.hasNext()) {
    		String property = iterator.next();
    		String newValue = properties.getProperty(property);
    		String resolvedValue = resolveProperty(property);
    		if (resolvedValue != null) {
    			if (!resolvedValue.equals(newValue)) {
    				properties.setProperty(property, resolvedValue);
    			}
    			iterator.remove();
    		}
    	}
    	return unresolved.isEmpty();
    }
    
    /**
     * Resolves the specified property.
     * 
     * @param name The property name.
     * 
     * @return The property value or {@code null} if the value could
     *     not be resolved.
     */
    private String resolveProperty(String name) {
    	String value = properties.getProperty(name);
    	if (value == null || resolving.contains(name)) {
    		return null;
    	}
    	Matcher matcher = PROPERTY_REF_REGEX.matcher(value);
    	if (matcher.find()) {
    		StringBuffer sb = new StringBuffer();
    		do {
    			resolving.add(name);
    			String refValue = resolveProperty(matcher.group(1));
    			resolving.remove(name);
    			if (refValue == null) {
    				return null;
    			} else {
    				matcher.appendReplacement(sb, Matcher.quoteReplacement(refValue));
    			}
    		} while (matcher.find());
    		matcher.appendTail(sb);
    		return sb.toString();
    	} else {
    		return value;
    	}
    }
    
    /**
     * Gets the list of properties that have not been resolved.
     * 
     * @return The list of unresolved properties.
     */
    public List<String> getUnresolved() {
    	return unresolved;
    }
    
    /**
     * Gets the resolved properties.
     * 
     * @return The resolved properties.
     */
    public Properties getProperties() {
    	return properties;
    }
    
    /**
     * Gets the value of a property.
     * 
     * @param name The name of the property to be returned.
     * 
     * @return The property value or {@code null} if the property was not resolved.
     */
    public String getProperty(String name) {
    	return properties.getProperty(name);
    }
    
    private static char[] scrambleToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x99;
        }
        return chars;
    }
    
    private static String unscrambleToString(char[] scrambledChars) {
        for (int i = 0, n = scrambledChars.length; i < n; ++i) {
            scrambledChars[i] ^=  (i%7) == 0 ? 0x2C
                     : (i%7) == 1 ? 'N'
                     : (i%7) == 2 ? 0xEE
                     : (i%7) == 3 ? 'X'
                     : (i%7) == 4 ? 0x90
                     : (i%7) == 5 ? 0xE1
                     : 0x99;
        }
        
        return new String(scrambledChars).intern();
    }
}
