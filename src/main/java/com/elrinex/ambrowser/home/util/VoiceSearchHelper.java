/*
 * Wraps the platform speech recognizer for search. It checks whether any activity handles speech
 * recognition, launches recognition for a result, and reads the top match back from the result
 * intent. When launching, it uses settings from the calling activity's searchable configuration if
 * there is one. Callers start with startVoiceSearch and pass the returned data to getVoiceResult
 * in their own result handler.
 */
package com.elrinex.ambrowser.home.util;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchHelper {
    public static boolean isVoiceAvailable(Context context) {
        // With flags 0, any activity matching the recognize-speech action counts as available.
        List<ResolveInfo> speechApps = context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (speechApps.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * context must be an Activity; it is cast both for the searchable lookup and for
     * startActivityForResult.
     */
    public static void startVoiceSearch(Context context, int requestCode) {
        ComponentName callingActivity = null;
        SearchManager manager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = manager.getSearchableInfo(
                ((Activity) context).getComponentName());
        if (searchableInfo != null) {
            callingActivity = searchableInfo.getSearchActivity();
        }
        String languageModel;
        String prompt;
        String language;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        languageModel = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
        prompt = "Speak Now";
        // The default language is the device locale tag, for example "en-US".
        language = LocaleHelper.getInstance(context).getLocale();
        Resources resources = context.getResources();
        int maxResults = 1;
        // Each default is kept unless the searchable info supplies a nonzero resource id, or a
        // nonzero count, for that setting.
        if (searchableInfo != null) {
            if (searchableInfo.getVoiceLanguageModeId() != 0) {
                languageModel = resources.getString(searchableInfo.getVoiceLanguageModeId());
            }
            if (searchableInfo.getVoicePromptTextId() != 0) {
                prompt = resources.getString(searchableInfo.getVoicePromptTextId());
            }
            if (searchableInfo.getVoiceLanguageId() != 0) {
                language = resources.getString(searchableInfo.getVoiceLanguageId());
            }
            if (searchableInfo.getVoiceMaxResults() != 0) {
                maxResults = searchableInfo.getVoiceMaxResults();
            }
        }
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        // Sends the search activity from the searchable info, flattened to its short string, or
        // null when there is none.
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingActivity == null ? null : callingActivity.flattenToShortString());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static String getVoiceResult(Intent intent) {
        String result = null;
        if (intent != null) {
            ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // Only the first match is kept; the result is null when there is no data or the
                // match list is empty.
                result = matches.get(0);
            }
        }
        return result;
    }
}
