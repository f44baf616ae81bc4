/*
 * Keeps the browser's remote data current by calling the app's server and Firestore: site lists
 * and their version, channel order, news feeds, top sites, video sites and likes. Each network
 * method fills one of the static URL templates, passes it to BrowserApp.fetchUrl and answers later
 * through one of the nested callback interfaces, so every result arrives asynchronously. syncData
 * is the main chain: it checks the stored version, saves new site lists through DataManager, then
 * loads channel order from Firestore before it reports completion. The feed methods share one
 * parsing path into NewsItem lists, and the nested key classes hold the JSON field names.
 */
package com.elrinex.ambrowser.news;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.data.DataManager;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.FirestoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {

    /**
     * The templates below are built from this value once, when the class initialises, so assigning
     * baseUrl later does not change versionUrl or siteUrl.
     */
    public static String baseUrl = BuildConfig.serverUrl + "browserServer/";

    /**
     * The version string is appended as-is with no encoding; callers put either the stored version
     * or "0" here.
     */
    private static String versionUrl = baseUrl + "get_data.php?version=";
    private static String siteUrl = baseUrl + "siteplay.php";
    private static String listUrl = BuildConfig.serverUrl + "list1.php";
    private static String groupUrl = BuildConfig.serverUrl + "group.php";
    /**
     * Placeholders in order: channel list string, language code, page number, device id; for
     * example "1,4", 2, 3, "abc" gives feed.php?feed=1,4&lang=2&page=3&did=abc.
     */
    private static String feedUrl = BuildConfig.serverUrl + "feed.php?feed=%s&lang=%d&page=%d&did=%s";
    private static String videoApiUrl = BuildConfig.serverUrl + "browserServer/videoapi.php?feed=%s&lang=%d&page=%d&did=%s";
    private static String legacyFeedUrl = BuildConfig.serverUrl + "feed.php?feed=1,lang=%d&page=%d&did=%s";
    private static String newsUrl = BuildConfig.serverUrl + "browserServer/getnews.php?channels=%s&lang=%d&page=%d";
    /**
     * Placeholders in order: group code, language code, page number, device id.
     */
    private static String channelListUrl = BuildConfig.serverUrl + "list.php?channels=%d&lang=%d&page=%d&did=%s";
    private static String getLikeUrl = BuildConfig.serverUrl + "getlike.php?did=%s&newsid=%s";
    /**
     * The final %d carries the like value that putLike passes through unchanged.
     */
    private static String likesUrl = BuildConfig.serverUrl + "likesapi.php?did=%s&newsid=%s&likes=%d";
    private static String videoSitesUrl = BuildConfig.serverUrl + "sites.php";

    /**
     * Holds the last URL built by fetchChannelFeed; it is shared by every call and is also
     * overwritten from inside the asynchronous followed-groups callback.
     */
    private static String currentFeedUrl = "";
    public static int counter=0;

    /**
     * Performs only the version check: the boolean from the response goes into
     * settings.setSplashNewData, and no site data or version is saved here.
     */
    public static void fetchVersionData(final boolean resetVersion) {

        final DataManager dataManager = BrowserApp.getDataManager();
        String version = dataManager.getVersion();
        // Sending "0" makes the request independent of whatever version DataManager has stored.
        if (resetVersion) {
            version = "0";
        }

        BrowserApp.getInstance().fetchUrl(versionUrl + version, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject versionObject = new JSONObject(response);
                    // getBoolean throws when "result" is missing or is not a boolean; the catch
                    // below then leaves the splash setting unchanged.
                    boolean result = versionObject.getBoolean(JsonKeys.resultKey);
                    BrowserApp.getInstance().settings.setSplashNewData(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new BrowserApp.ErrorResponseListener() {
            // The error listener is empty, so a network failure leaves the setting untouched.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    /**
     * Calls callback.onResult(true) when the server reports no new data, when the response cannot
     * be parsed, and after the Firestore channel order has been saved; it calls onFailure on an
     * HTTP error or when the Firestore load fails. updateSettings decides whether the splash flag
     * is also written.
     */
    public static void syncData(final boolean resetVersion, final SiteCallback callback, final boolean updateSettings) {

        final DataManager dataManager = BrowserApp.getDataManager();
        String version = dataManager.getVersion();
        if (resetVersion) {
            version = "0";
        }

        BrowserApp.getInstance().fetchUrl(versionUrl + version, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject versionObject = new JSONObject(response);
                    boolean result = versionObject.getBoolean(JsonKeys.resultKey);
                    if (updateSettings) {
                        BrowserApp.getInstance().settings.setSplashNewData(result);
                    }
                    // When result is true the response must also contain version, hot_site and
                    // search_site. A missing key throws before any DataManager setter runs, so a
                    // bad response saves nothing and still ends in onResult(true) from the catch.
                    if (result) {
                        String updatedVersion = versionObject.getString(JsonKeys.versionKey);
                        JSONArray buzzArray = versionObject.getJSONArray(JsonKeys.hotSiteKey);
                        JSONArray searchArray = versionObject.getJSONArray(JsonKeys.searchSiteKey);

                        // parseSites drops individual malformed entries, so these lists can be
                        // shorter than the JSON arrays.
                        ArrayList<SiteEntry> hotEntries = parseSites(buzzArray);
                        ArrayList<SiteEntry> searchEntries = parseSites(searchArray);

                        // Groups are read and saved only when this BuildConfig flag is true; in
                        // that case a missing "group" key also aborts the sync through the catch.
                        if (BuildConfig.enableCrashReporting) {
                            JSONArray groupArray = versionObject.getJSONArray(JsonKeys.groupKey);
                            ArrayList<ChannelItem> groups = AppConfig.parseChannelItems(groupArray);
                            AppConfig.groupList().setGroups(groups).save();
                            AppConfig.addFollowingGroups(groups);
                        }

                        dataManager.setHotSites(hotEntries);
                        dataManager.setSites(searchEntries);
                        // The new version is stored together with both site lists in one save, so
                        // the next check sends the version that matches the saved lists.
                        dataManager.setVersion(updatedVersion);
                        dataManager.save();

                        // Completion waits for the Firestore channel order, so the caller hears
                        // onResult only after both the server data and the channels are saved.
                        fetchFirestoreSites(callback);

                    } else {
                        // Nothing is changed when the server reports no new data, and the result
                        // is still reported as success.
                        callback.onResult(true);
                    }
                } catch (JSONException e) {
                    callback.onResult(true);
                    e.printStackTrace();
                }
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFailure();
            }
        });
    }

    /**
     * The lint suppression covers String.format being called without a Locale. A groupCode of zero
     * or less builds the feed from the user's followed groups, which are loaded asynchronously;
     * any positive code requests that group's list page directly.
     */
    @SuppressLint("DefaultLocale")
    public static void fetchChannelFeed(int groupCode, final int lang, final int pageNumber, final FeedCallback callback) {

        // Without a group code the feed is built from the user's channel list
        if (groupCode <= 0) {
            // The followed-groups string fills the channel slot of feedUrl, and the fetch starts
            // only inside this callback, once that string is known.
            AppConfig.fetchGroupsFollowed(new FirestoreData.StringCallback() {
                @Override
                public void onValue(String channelOrder) {
                    currentFeedUrl = String.format(RemoteApi.feedUrl, channelOrder, lang, pageNumber, BrowserApp.getInstance().appDatabase.getDeviceId());
                    fetchFeedUrl(currentFeedUrl, callback);
                }
            });
            // The early return keeps the shared fetch below from running at once with the
            // currentFeedUrl left by an earlier call.
            return;

        } else {
            final String deviceId = BrowserApp.getInstance().appDatabase.getDeviceId();
            // For example, groupCode 5, lang 2, page 1 and device "abc" give
            // list.php?channels=5&lang=2&page=1&did=abc.
            currentFeedUrl = String.format(channelListUrl, groupCode, lang, pageNumber, deviceId);
        }
        fetchFeedUrl(currentFeedUrl, callback);
    }

    /**
     * Parses the body as a JSON array and turns each element into a NewsItem. If the body is not a
     * JSON array, itemsArray stays null and neither callback method runs; onFeedError is called
     * only on an HTTP error.
     */
    private static void fetchFeedUrl(String url, final FeedCallback callback) {
        BrowserApp.getInstance().fetchUrl(url, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                Log.e("response",""+response);
                // null is the signal that the body could not be parsed as an array.
                JSONArray itemsArray = null;
                try {
                    itemsArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (itemsArray != null) {
                    ArrayList<NewsItem> itemList = new ArrayList<>();
                    try {
                        int count = itemsArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemObj = itemsArray.getJSONObject(i);
                            // The inner try drops only the item that NewsItem.fromJson rejects.
                            // The outer catch handles an element that is not an object: the loop
                            // stops there, and the items parsed so far are still delivered.
                            try {
                                itemList.add(NewsItem.fromJson(itemObj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFeedLoaded(itemList);
                }
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFeedError();
            }
        });
    }

    /**
     * Loads the channel documents from Firestore, converts each with Channel.fromMap, sorts them
     * by order, saves them through AppConfig and then reports onResult(true).
     */
    public static void fetchFirestoreSites(final SiteCallback callback) {

        FirestoreData.ChannelOrderLoader.loadChannelOrder(new FirestoreData.ChannelOrderLoader.ChannelOrderCallback() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                ArrayList<Channel> channels = new ArrayList<>();


                // A document that Channel.fromMap rejects is skipped, so the saved list holds only
                // the channels that converted.
                for (QueryDocumentSnapshot document : task.getResult()) {
                    Map<String, Object> map = document.getData();
                    try {
                        channels.add(Channel.fromMap(map));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The sort is ascending by getOrder; channels with orders 3, 1 and 2 are saved as
                // 1, 2, 3.
                Collections.sort(channels, new Comparator<Channel>() {
                    @Override
                    public int compare(Channel o1, Channel o2) {
                        return o1.getOrder() - o2.getOrder();
                    }
                });

                AppConfig.getAllChannels().setChannels(channels).save(true);
                callback.onResult(true);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Does the same work as fetchFeedUrl but for one caller-supplied channel string placed in
     * feedUrl; the parsing, the handling of bad items and the null-array case are the same.
     */
    @SuppressLint("DefaultLocale")
    public static void fetchFeed(String channelId, int lang, int pageNumber, final FeedCallback callback) {

        String deviceId = BrowserApp.getInstance().appDatabase.getDeviceId();
        String url = String.format(feedUrl, channelId, lang, pageNumber, deviceId);
        Log.d("FEED", "getFeedData: " + url);

        BrowserApp.getInstance().fetchUrl(url, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                JSONArray itemsArray = null;
                try {
                    itemsArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (itemsArray != null) {
                    ArrayList<NewsItem> itemList = new ArrayList<>();
                    try {
                        int count = itemsArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemObj = itemsArray.getJSONObject(i);
                            try {
                                itemList.add(NewsItem.fromJson(itemObj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFeedLoaded(itemList);
                }
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFeedError();
            }
        });
    }

    /**
     * Fills newsUrl with the caller's channels string, language and page, then parses the response
     * the same way as fetchFeed.
     */
    public static void fetchNews(String channels, int lang, int pageNumber, final FeedCallback callback) {

        String deviceId = BrowserApp.getInstance().appDatabase.getDeviceId();
        String url = String.format(newsUrl, channels, lang, pageNumber, deviceId);
        Log.e("FEED", "getFeedData: " + url);

        BrowserApp.getInstance().fetchUrl(url, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                JSONArray itemsArray = null;
                try {
                    itemsArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (itemsArray != null) {
                    ArrayList<NewsItem> itemList = new ArrayList<>();
                    try {
                        int count = itemsArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemObj = itemsArray.getJSONObject(i);
                            try {
                                itemList.add(NewsItem.fromJson(itemObj));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFeedLoaded(itemList);
                }
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFeedError();
            }
        });
    }

    /**
     * Returns onResult(false) at once when TopSite already has rows, meaning nothing was loaded.
     * Otherwise it tries the user's Firestore data first and falls back to the server, and those
     * paths end in onResult(true) or onFailure.
     */
    public static void loadTopSites(final SiteCallback callback) {

        long count = TopSite.count(TopSite.class);
        if (count != 0) {
            callback.onResult(false);
            return;
        }

        FirestoreData.UserDataStore.loadUserData(new FirestoreData.UserDataStore.MapCallback() {
            @Override
            public void onData(Map<String, Object> data) {
                // The "top_site" value is turned into a string with toString and must parse as a
                // JSON array to be used.
                Object topSites = data.get("top_site");
                if (topSites != null) {
                    String topSitesString = topSites.toString();
                    JSONArray itemsArray = null;
                    try {
                        itemsArray = new JSONArray(topSitesString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (itemsArray != null) {
                        TopSite.updateData(itemsArray);
                    }

                    // Counting again after the update catches an empty or unparsable Firestore
                    // value, which then falls through to the server fetch.
                    if (TopSite.count(TopSite.class) == 0) {
                        fetchTopSitesFromServer(callback);
                    } else {
                        callback.onResult(true);
                    }

                } else {
                    fetchTopSitesFromServer(callback);
                }
            }

            @Override
            public void onFailure() {
                // A Firestore failure is handled like missing data: the server list is used
                // instead.
                fetchTopSitesFromServer(callback);
            }
        });
    }

    /**
     * Replaces TopSite data from the server list and then calls checkUserTopSite. onResult(true)
     * is sent even when the body is not a JSON array; only an HTTP error gives onFailure.
     */
    private static void fetchTopSitesFromServer(final SiteCallback callback) {
        BrowserApp.getInstance().fetchUrl(siteUrl, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                JSONArray itemsArray = null;
                try {
                    itemsArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (itemsArray != null) {
                    TopSite.updateData(itemsArray);
                    FirestoreData.UserDataStore.checkUserTopSite();
                }
                callback.onResult(true);
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onFailure();
            }
        });
    }

    /**
     * Reports onDone(true) after any response, whether or not it parsed as an array; the error
     * listener is empty, so on a network error the callback is not called.
     */
    public static void fetchVideoSites(final BoolCallback callback) {
        BrowserApp.getInstance().fetchUrl(videoSitesUrl, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                JSONArray itemsArray = null;
                try {
                    itemsArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (itemsArray != null) {
                    TopSite.updateDataYumYoutube(itemsArray);
                }
                callback.onDone(true);
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * The URL takes its device id from appDatabase. The response body is not inspected: any
     * successful reply calls onLiked with the same like value that was sent.
     */
    public static void putLike(final String deviceId, final String newsId, final int like, final LikeCallback callback) {

        final String url = String.format(likesUrl, BrowserApp.getInstance().appDatabase.getDeviceId(), newsId, like);
        Logger.info("Call", "putLike: " + url);
        Log.e("url=",url);
        BrowserApp.getInstance().fetchUrl(url, new BrowserApp.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                callback.onLiked(like);
            }
        }, new BrowserApp.ErrorResponseListener() {
            @Override
            public void onError(VolleyError error) {
                callback.onLikeError();
            }
        });
    }

    /**
     * Collects the "name" field of each element in order; elements that are not objects or lack a
     * name are skipped, and an empty array gives an empty list.
     */
    public static ArrayList<String> parseNames(JSONArray array) {
        int arrayLen = array.length();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < arrayLen; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String name = object.getString(JsonKeys.nameKey);
                names.add(name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return names;
    }

    /**
     * Each element needs name, url and icon, or it is skipped; for example
     * [{name:"A",url:"u",icon:"i"},{name:"B"}] yields one SiteEntry.
     */
    public static ArrayList<SiteEntry> parseSites(JSONArray array) {
        int arrayLen = array.length();
        ArrayList<SiteEntry> sites = new ArrayList<>();
        for (int i = 0; i < arrayLen; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String name = object.getString(JsonKeys.nameKey);
                String url = object.getString(JsonKeys.urlKey);
                String icon = object.getString(JsonKeys.iconKey);
                SiteEntry entry = new SiteEntry(name, url, icon);
                sites.add(entry);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sites;
    }


    /**
     * The boolean carries meaning only in loadTopSites, where false means cached top sites were
     * already present; syncData and fetchFirestoreSites always pass true.
     */
    public interface SiteCallback {
        void onResult(boolean result);

        void onFailure();
    }

    /**
     * In the feed methods onFeedLoaded may receive an empty list, and onFeedError comes only from
     * a failed request.
     */
    public interface FeedCallback {
        void onFeedLoaded(ArrayList<NewsItem> items);

        void onFeedError();
    }

    /**
     * onLiked echoes the value given to putLike, not a count read from the server.
     */
    public interface LikeCallback {
        void onLiked(int like);

        void onLikeError();
    }

    public interface BoolCallback {
        void onDone(boolean result);
    }

    /**
     * Integer codes and string names for the languages; the fields are public and not final, so
     * any code can reassign them.
     */
    public static class LanguageCodes {
        public static int hindiCode = 1;
        public static int englishCode = 2;
        public static int englishUsCode = 3;

        public static String hiCode = "hi";
        public static String englishUsName = "englishUs";
        public static String hindiName = "hindi";
    }

    /**
     * Field names read from the version-check response; package-private, so only this package uses
     * them.
     */
    static class JsonKeys {
        static String versionKey = "version";
        static String buzzKey = "buzz";
        static String hotSiteKey = "hot_site";
        static String recommendSiteKey = "recommend_site";
        static String searchSiteKey = "search_site";
        static String homeSiteKey = "home_site";
        static String nameKey = "name";
        static String urlKey = "url";
        static String iconKey = "icon";
        static String resultKey = "result";
        static String channelsKey = "channels";
        static String groupKey = "group";
    }

    /**
     * Field names for site and feed JSON objects; note that the order key here is "order_id",
     * while NewsKeys uses "orderid".
     */
    public static class SiteKeys {
        public static String keyId = "id";
        public static String keyOrderId = "order_id";
        public static String keyTitle = "title";
        public static String keySrcImage = "srcimage";
        public static String keyLayout = "layout";
        public static String keyNews = "news";
        public static String keyTime = "time";

        public static String keySiteName = "site_name";
        public static String keySiteIcon = "site_icon";

        public static String keyUrl = "url";
        public static String keyRandom = "random";

        public static String keyChannels = "channels";
        public static String keyLang = "lang";
        public static String keyFeed = "feed";

        public static String keyLikes = "likes";
        public static String keyTotalLikes = "totallikes";
        public static String keyTotalDislikes = "totaldislike";

        public static String keyGroupName = "group_name";
        public static String keyGroupIcon = "group_icon";
    }

    /**
     * Field names for news item objects, kept apart from SiteKeys because some of the key strings
     * differ.
     */
    public static class NewsKeys {
        public static String keyId = "id";
        public static String keyOrderId = "orderid";
        public static String keyTitle = "title";
        public static String keyImageSrc = "imgsrc";
        public static String keyDesc = "desc";
        public static String keySubDesc = "sdesc";
    }
}
