/*
 * Wraps the app's default SharedPreferences with typed getters and setters for strings, string
 * lists, booleans and Gson-serialized objects. A list is stored as one string joined with a fixed
 * separator, and an object as a JSON string written through putString, so both read back through
 * getString. Setters reject a null key with NullPointerException and write with apply, which
 * commits asynchronously.
 */
package com.elrinex.ambrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceHelper {

    private SharedPreferences prefs;

    /**
     * Default for missing string keys, so getString returns an empty string rather than null.
     */
    private final String NULL = "";

    public PreferenceHelper(Context c) {
        try {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(c);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    public String getString(String key) {
        return prefs.getString(key, NULL);
    }

    public ArrayList<String> getStringList(String key){
    	// An empty or missing value splits into an empty list, and an item that itself contains
    	// the separator comes back as several items.
    	return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, NULL), "‚‗‚")));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public <T> T getObject(String key, Class<T> objectClass) {
        String value = getString(key);
        T object = null;
        try {
            object = new Gson().fromJson(value, objectClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // A missing key yields an empty string, which Gson parses to null, so this throws just as
        // it does after malformed JSON is caught above.
        if (object == null) {
            throw new NullPointerException();
        }

        return object;
    }

    public void putString(String key, String value) {
        checkKey(key);
        checkValue(value);
        prefs.edit().putString(key, value).apply();
    }
    
    public void putStringList(String key, ArrayList<String> list){
    	checkKey(key);
		String[] myStringList=list.toArray(new String[list.size()]);
    	prefs.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();	
    }

    public void putBoolean(String key, boolean value) {
        checkKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putObject(String key, Object objectToSave) {
        checkKey(key);
        putString(key, new Gson().toJson(objectToSave));
    }

    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

}
