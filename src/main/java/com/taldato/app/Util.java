/*
 * Static helpers for two jobs: turning a callback URL's query and fragment into a Bundle of
 * parameters, and storing a demo Thing in SharedPreferences so it can be rebuilt later. parseUrl
 * rewrites the scheme, lets java.net.URL split the string, and runs decodeUrl on the query and
 * then on the fragment. saveSampleThing flattens a Thing into keys under one prefix, using
 * dateFormater for the creation date and arrayToString for the tags. loadSampleThing reads the
 * same keys back with the matching helpers, and resetSampleThing removes them.
 */
package com.taldato.app;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.taldato.rest.Thing;
import com.taldato.rest.demo.SampleThing;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class Util {
	
    /**
     * Decode a "&"-separated list of key=value pairs into a bundle.
     */
    public static Bundle decodeUrl(String s) {
        // A null input yields an empty bundle, which lets parseUrl pass a URL that has no query or
        // no fragment.
        Bundle params = new Bundle();
        if (s != null) {
            // Parameters are not URL-decoded. For each pair, only the text between the first and
            // second '=' becomes the value; a pair with no value gets "".
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                // Later pairs with the same key replace earlier ones, e.g. "a=1&a=2" leaves a=2.
                params.putString(v[0], v.length > 1 ? v[1] : "");
            }
        }
        return params;
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     */
    public static Bundle parseUrl(String url) {
        // hack to prevent MalformedURLException
        url = url.replaceFirst("^flattr", "http");
        try {
            // java.net.URL accepts only protocols it has a handler for, which the scheme rewrite
            // above satisfies; only the query and ref are used from the result.
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            // Fragment parameters are added after the query ones, so a key present in both takes
            // the fragment's value, e.g. "?code=1#code=2" gives code=2.
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A malformed URL returns an empty bundle instead of throwing, so callers see it the
            // same way as a URL without parameters.
            return new Bundle();
        }
    }

    
    /**
     * Joins the strings with commas and no spaces, for reading back with stringToArray, e.g.
     * ["music", "jazz"] becomes "music,jazz"; an empty collection gives "".
     */
    public static String arrayToString(Collection<String> array) {
    	
    	String retString = "";
    	
    	Iterator<String> stringIt = array.iterator();
    	while(stringIt.hasNext()) {
    		String str = stringIt.next();

    		// The comma goes before an item only once something has already been appended, so no
    		// separator leads the result.
    		if (retString.length()>0)
                retString += ",";

    		retString += str;
    	}
    	
    	return retString;
    }
    
    public static List<String> stringToArray(String s) {
    
    	// Arrays.asList returns a fixed-size list backed by the split array, so callers cannot add
    	// or remove entries, e.g. "a,b" gives [a, b].
    	return Arrays.asList(s.split(","));
    }
    
    
    /**
     * Prefix shared by every key that save, reset and load use, keeping the demo thing's entries
     * apart from other entries in the same preferences.
     */
    public static final String SAMPLE_THING_PREFERENCE_PREFIX = "DemoSampleThing_";

    /**
     * One pattern both writes and parses the Created value, so the two stay in step; a stored
     * string that fails to parse leaves loadSampleThing with the default date.
     */
    public static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy.MM.dd G 'at' HH:mm:ss z");
    
    /**
     * Writes each field as a string or int under a prefixed key, turning the date into text with
     * dateFormater and the tag list into text with arrayToString.
     */
    public static void saveSampleThing(SharedPreferences pref, Thing thing) {
    	
        SharedPreferences.Editor editor = pref.edit();    
                
    	editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Id", thing.getId());
    	editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Created", dateFormater.format(thing.getCreationDate()));
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Language", thing.getLanguage());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "URL", thing.getURL());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Title", thing.getTitle());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Description", thing.getDescription());   
        editor.putInt(SAMPLE_THING_PREFERENCE_PREFIX + "Clicks", thing.getClicks());
        editor.putInt(SAMPLE_THING_PREFERENCE_PREFIX + "UserId", thing.getUserId());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "UserName", thing.getUserName());        
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Id", thing.getId());        
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Tags", arrayToString(thing.getTags()));        
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "CategoryId", thing.getCategoryId());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Category", thing.getCategoryName());
        editor.putString(SAMPLE_THING_PREFERENCE_PREFIX + "Status", thing.getStatus());
        
    	// commit applies the edits synchronously before returning, so a following loadSampleThing
    	// reads the new values.
    	editor.commit();        
    }
    
    /**
     * Removes the same key set that saveSampleThing writes, so a later load falls back entirely to
     * a new SampleThing's defaults.
     */
    public static void resetSampleThing(SharedPreferences pref) {
    	
        SharedPreferences.Editor editor = pref.edit();    
                
    	editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Id");
    	editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Created");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Language");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "URL");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Title");
    	editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Description");   
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Clicks");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "UserId");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "UserName");        
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Id");        
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Tags");        
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "CategoryId");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Category");
        editor.remove(SAMPLE_THING_PREFERENCE_PREFIX + "Status");
        
    	editor.commit();    	
    }
    
    public static SampleThing loadSampleThing(SharedPreferences pref) {

    	// The fresh SampleThing supplies the default for every field, so any key missing from the
    	// preferences leaves that field's default in place.
    	SampleThing thing = new SampleThing();
    	
    	thing.setId(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Id", thing.getId()));
    	
    	// The null default lets an absent date skip parsing; a parse failure also keeps the
    	// default creation date.
    	String created = pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Created", null);
    	if (created != null) {
    		
    		try {
    			thing.setCreationDate(dateFormater.parse(created));
    		} catch (ParseException e) {
    			// ignore date
    		}    	
    	}
    	
        thing.setLanguage(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Language", thing.getLanguage()));
        thing.setURL(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "URL", thing.getURL()));
        thing.setTitle(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Title", thing.getTitle()));
        thing.setDescription(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Description", thing.getDescription()));        
    	
        thing.setClicks(pref.getInt(SAMPLE_THING_PREFERENCE_PREFIX + "Clicks", thing.getClicks()));
    	
        thing.setUserId(pref.getInt(SAMPLE_THING_PREFERENCE_PREFIX + "UserId", thing.getUserId()));
        thing.setUserName(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "UserName", thing.getUserName()));        
        thing.setId(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Id", thing.getId()));        
        
        // Tags are replaced only when a stored value exists, and that comma-joined text is split
        // back into a list.
        String tags = pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Tags", null);
        if (tags != null)
        	thing.setTags(stringToArray(tags));
        
        thing.setCategoryId(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "CategoryId", thing.getCategoryId()));
        thing.setCategoryName(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Category", thing.getCategoryName()));        
        thing.setStatus(pref.getString(SAMPLE_THING_PREFERENCE_PREFIX + "Status", thing.getStatus()));
        
        return thing;     
    }
}
