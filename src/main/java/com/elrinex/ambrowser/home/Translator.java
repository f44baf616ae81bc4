/*
 * Builds Google Translate proxy page addresses and maps display language names to codes.
 * buildTranslateUrl fills a format template with interface, source and target languages plus the
 * URL-encoded page address. resolveTranslatedUrl first unwraps an address that is already a proxy
 * page, so translating twice does not nest proxies, then wraps it again with automatic language
 * detection. getLanguageCode reads from a map filled lazily from two parallel string-array
 * resources.
 */
package com.elrinex.ambrowser.home;

import android.content.res.Resources;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class Translator {
    private static String translateUrlTemplate = 
        "http://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=%s&sl=%s&tl=%s&u=%s";
    
    private static String googleHostPrefix = "//translate.googleusercontent.com/";
    
    public static String buildTranslateUrl(String source, String currentLanguage, 
            String fromLanguage, String toLanguage) {
        String translateUrl = "";
        try {
            // The arguments fill hl, sl and tl in that order, then u. If UTF-8 encoding throws,
            // the empty string is returned.
            translateUrl = String.format(translateUrlTemplate, 
                currentLanguage, fromLanguage, toLanguage,
                URLEncoder.encode(source, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return translateUrl;
    }
    
    // Language mapping.
    private static HashMap<String, String> languageMap = null;
    
    private static void loadLanguageMap() {
        languageMap = new HashMap<String, String>();
        
        Resources res = BrowserApp.getAppContext().getResources();
        if (res != null) {
            String[] langNames = res.getStringArray(R.array.language_list);
            String[] langCodes = res.getStringArray(R.array.language_code);
            
            // Names and codes pair by index, so the arrays must match in length. If they don't, or
            // there are no Resources, the map stays empty and every lookup returns null.
            if (langNames.length == langCodes.length) {
                for (int i = 0; i < langNames.length; ++i) {
                    languageMap.put(langNames[i], langCodes[i]);
                }
            }
        }
    }
    
    // Get the language code for a language name from the resource arrays.
    public static String getLanguageCode(String targetLang) {
        // The map is built once, on first use; names not in it return null.
        if (languageMap == null) {
            loadLanguageMap();
        }
        
        return languageMap.get(targetLang);
    }
    
    public static String resolveTranslatedUrl(String url, String targetLang) {
        String formattedUrl = "";
        
        if (url != null) {
            Logger.info("Translate", "getUrl: original = " + url);
            
            if (url.indexOf(googleHostPrefix) != -1) {
                int start = -1;
                int end = -1;
                
                start = url.indexOf("u=");
                if(start != -1) {
                    end = url.indexOf("&", start);
                   
                    // Decoding needs an & after the value and the u= not at the very end. For
                    // example, u=a%2Fb&x=1 decodes to a/b, while a final u parameter with no &
                    // after it leaves the whole proxy address to be wrapped again.
                    if((end != -1) && (start+2 != (url.length()-1))) {
                        start += 2;
                        // The original url is url-encoded in the u parameter.
                        try {
                            url = URLDecoder.decode(url.substring(start,  end), "UTF-8");
                            Logger.info("Translate", "getUrl: before = " + url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            formattedUrl = Translator.buildTranslateUrl(url, "auto", "auto", targetLang);
            Logger.info("Translate", "getUrl: after = " + formattedUrl);
        }
        
        return formattedUrl;
    }
    
}
