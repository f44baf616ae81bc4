/*
 * Reads and writes the app's Firestore data. It covers a channel list sorted by its order field,
 * the speed-dial and banner site lists kept in fixed documents of the GaldanixDB collection, and
 * one document per user under DataUser, named by the local user id. Every load is asynchronous,
 * and results reach the caller only through the nested callback interfaces when the task
 * completes. User-document writes come in pairs chosen by a check method that reads the document
 * first: update when it exists, set when it doesn't, because update fails on a missing document
 * while set replaces the whole document. The static followingIds list is local state that
 * toggleFollowing edits and then writes out as group_following.
 */
package com.galdanix.browser;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.data.PreferencesStore;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.elrinex.ambrowser.sugar_model.TopSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Only a holder for static nested loaders and callback interfaces; apart from followingIds it
 * keeps no state.
 */
public class FirestoreData {

    /**
     * A process-wide list of followed group ids. toggleFollowing changes it in place and then
     * writes the whole list, so it has to hold the full current set before a toggle, or the stored
     * group_following field is overwritten with whatever it holds.
     */
    public static final List<Integer> followingIds = new ArrayList<>();


    public static class ChannelOrderLoader {
        /**
         * Queries every document in channels, sorted ascending by order, and on success hands the
         * raw task to the callback, leaving parsing to the caller. On failure only onFailure is
         * called, and the exception is not passed on.
         */
        public static void loadChannelOrder(final ChannelOrderCallback callback) {
            BrowserApp.getInstance().firestore.collection("channels").orderBy("order")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                callback.onComplete(task);
                            } else {
                                callback.onFailure();
                            }
                        }

                    });
        }

        /**
         * Receives the outcome of loadChannelOrder; each load calls exactly one of the two
         * methods.
         */
        public interface ChannelOrderCallback {

            void onFailure();

            void onComplete(Task<QuerySnapshot> task);

        }
    }

    public static class SiteLoader {
        /**
         * Fetches the SpeedDial document and handles two field pairs independently. The
         * recommend_site pair goes to Recommend, and the buzz pair is parsed into names and stored
         * in the preferences store.
         */
        public static void loadSpeedDial(final SimpleCallback callback) {
            final BrowserApp app = BrowserApp.getInstance();
            app.firestore.collection("GaldanixDB").document("SpeedDial")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                // A missing document, or a failed read further down, ends with
                                // only a log line or nothing, and the callback is never told.
                                if (document != null && document.exists()) {
                                    Object rcSite = document.getData().get("recommend_site");
                                    Object rcSiteEng = document.getData().get("recommend_site_english");
                                    JSONArray rcSitesArray = null;
                                    JSONArray rcSitesArrayEng = null;
                                    // Both fields of a pair must be present; if only one side of a
                                    // pair exists, the whole pair is skipped.
                                    if (rcSite != null && rcSiteEng != null) {
                                        String rcSiteString = rcSite.toString();
                                        String rcSiteEngString = rcSiteEng.toString();
                                        // Both arrays are parsed inside one try block. If the
                                        // first parses but the second throws, rcSitesArrayEng
                                        // stays null and the check below skips the update, so
                                        // Recommend never gets half a pair.
                                        try {
                                            rcSitesArray = new JSONArray(rcSiteString);
                                            rcSitesArrayEng = new JSONArray(rcSiteEngString);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (rcSitesArray != null && rcSitesArrayEng != null) {
                                            // Recommend.updateData receives the parsed plain list
                                            // first and the _english list second.
                                            Recommend.updateData(RemoteApi.parseSites(rcSitesArray),
                                                    RemoteApi.parseSites(rcSitesArrayEng));
                                            Log.d("FireBaseFireStore", "onComplete: ");
                                        }
                                    }
                                    // The buzz pair is processed whether or not the recommend pair
                                    // was present or valid.
                                    Object buzz = document.getData().get("buzz");
                                    Object buzzEng = document.getData().get("buzz_english");
                                    JSONArray buzzArray = null;
                                    JSONArray buzzArrayEng = null;
                                    if (buzz != null && buzzEng != null) {
                                        String buzzStr = buzz.toString();
                                        String buzzStrEng = buzzEng.toString();
                                        try {
                                            buzzArray = new JSONArray(buzzStr);
                                            buzzArrayEng = new JSONArray(buzzStrEng);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (buzzArray != null && buzzArrayEng != null) {
                                            ArrayList<String> buzzSites = RemoteApi.parseNames(buzzArray);
                                            ArrayList<String> buzzSitesEng = RemoteApi.parseNames(buzzArrayEng);
                                            PreferencesStore preferencesStore = BrowserApp.getPreferencesStore();
                                            preferencesStore.setIndiaItems(buzzSites);
                                            preferencesStore.setOtherItems(buzzSitesEng);
                                            // save persists the two setters above. onFinished is
                                            // reached only when both buzz arrays parse, so a
                                            // caller waiting on it gets no signal when they are
                                            // absent or malformed, even if the recommend sites
                                            // were updated.
                                            preferencesStore.save();
                                            callback.onFinished();
                                        }
                                    }

                                }
                            } else {
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * Reads list_site from the BannerSite document as a JSON array of objects and collects
         * each object's site string, in array order.
         */
        public static void loadBannerSites(final SiteListCallback callback) {
            BrowserApp.getInstance().firestore.collection("GaldanixDB").document("BannerSite")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> data = task.getResult().getData();
                                    List<String> sites = new ArrayList<>();
                                    Object value = data.get("list_site");
                                    // A missing field, unparsable JSON or an empty array all still
                                    // reach onSites, with an empty list. onFailure is kept for a
                                    // missing document or a failed read.
                                    if (value != null) {
                                        String siteJson = value.toString();
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = new JSONArray(siteJson);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // A bad element is skipped on its own. For example,
                                                // elements with site a, one without site, and one
                                                // with site c yield [a, c].
                                                try {
                                                    sites.add(jsonArray.getJSONObject(i).getString("site"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    callback.onSites(sites);
                                } else {
                                    Log.d("FireBaseFireStore", "No such document");
                                    callback.onFailure();
                                }
                            } else {
                                callback.onFailure();
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * Joins the sites with commas and stores the string in local settings, not in Firestore.
         * For example, [a, b, c] becomes a,b,c, and an empty list becomes an empty string.
         */
        public static void saveSites(List<String> sites) {
            StringBuilder sb = new StringBuilder();
            for (String site : sites) {
                // isEmpty on the builder checks its current length, so no separator is placed
                // before the first entry.
                sb.append(TextUtils.isEmpty(sb) ? "" : ",").append(site);
            }
            BrowserApp.getInstance().settings.setBannerSiteList(sb.toString());
        }

        /**
         * Signals that loadSpeedDial stored the buzz lists; it carries no data and has no failure
         * counterpart.
         */
        public interface SimpleCallback {

            void onFinished();

        }

        /**
         * Receives loadBannerSites results; each load calls exactly one of the two methods.
         */
        public interface SiteListCallback {

            void onSites(List<String> sites);

            void onFailure();

        }
    }

    /**
     * Works on the per-user document DataUser/<userId>; each method looks up the id from the app
     * database at call time.
     */
    public static class UserDataStore {
        /**
         * Chooses between update and create for language and country. An existing document gets
         * updateUserData and a missing one gets createUserData; a failed read does neither and is
         * only logged.
         */
        public static void checkUserData() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            BrowserApp.getInstance().firestore.collection("DataUser").document(userId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Log.d("FireBaseFireStore", "DocumentSnapshot data 0:: " + task.getResult().getData());
                                    updateUserData();
                                } else {
                                    Log.d("FireBaseFireStore", "No such document V1");
                                    createUserData();
                                }
                            } else {
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * Writes language and country with set, which replaces the whole document, so any other
         * stored fields such as news_interest, top_site or group_following are dropped.
         */
        public static void createUserData() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataUser = new HashMap<>();
            // The language is hindi when AppConfig.isHindi() is true, and english otherwise.
            dataUser.put("language", AppConfig.isHindi() ? "hindi" : "english");
            dataUser.put("country", BrowserApp.getInstance().settings.getCountry());
            docRef.set(dataUser)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);

                        }
                    });
        }

        /**
         * Writes the same two fields with update, which keeps the document's other fields. It
         * fails if the document doesn't exist, and that failure is only logged.
         */
        public static void updateUserData() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataUser = new HashMap<>();
            dataUser.put("language", AppConfig.isHindi() ? "hindi" : "english");
            dataUser.put("country", BrowserApp.getInstance().settings.getCountry());
            docRef.update(dataUser)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);
                        }
                    });
        }


        /**
         * Uses the same read-then-choose pattern as checkUserData, for the single news_interest
         * field.
         */
        public static void checkNewsInterest(final String newsInterest) {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            BrowserApp.getInstance().firestore.collection("DataUser").document(userId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Log.d("FireBaseFireStore", "DocumentSnapshot data 0:: " + task.getResult().getData());
                                    updateNewsInterest(newsInterest);
                                } else {
                                    Log.d("FireBaseFireStore", "No such document V1");
                                    createNewsInterest(newsInterest);
                                }
                            } else {
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * set leaves the document holding only news_interest, so it is meant for the case where
         * checkNewsInterest found no document.
         */
        public static void createNewsInterest(String newsInterest) {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataNewsInterest = new HashMap<>();
            dataNewsInterest.put("news_interest", newsInterest);
            docRef.set(dataNewsInterest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);
                        }
                    });
        }

        /**
         * update changes only news_interest and keeps every other field of an existing document.
         */
        public static void updateNewsInterest(String newsInterest) {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataNewsInterest = new HashMap<>();
            dataNewsInterest.put("news_interest", newsInterest);
            docRef.update(dataNewsInterest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);
                        }
                    });
        }

        /**
         * Stores all local top sites as one JSON string in top_site. Because this uses set, the
         * document ends up holding only that field.
         */
        public static void createTopSite() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataUser = new HashMap<>();
            dataUser.put("top_site", buildTopSiteJson());
            docRef.set(dataUser)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);
                        }
                    });
        }

        /**
         * Replaces only the top_site field of an existing document with a fresh JSON snapshot of
         * the local sites.
         */
        public static void updateTopSite() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            final DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            Map<String, Object> dataUser = new HashMap<>();
            dataUser.put("top_site", buildTopSiteJson());
            docRef.update(dataUser)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("FireBaseFireStore", "DocumentSnapshot added with ID: " + docRef.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("FireBaseFireStore", "Error adding document", e);
                        }
                    });
        }

        /**
         * Picks updateTopSite for an existing document and createTopSite for a missing one; a
         * failed read writes nothing.
         */
        public static void checkUserTopSite() {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            BrowserApp.getInstance().firestore.collection("DataUser").document(userId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Log.d("FireBaseFireStore", "DocumentSnapshot data 0:: " + task.getResult().getData());
                                    updateTopSite();
                                } else {
                                    Log.d("FireBaseFireStore", "No such document V1");
                                    createTopSite();
                                }
                            } else {
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * Passes the whole user document as a map to onData. A missing document and a failed read
         * both call onFailure, so the caller can't tell them apart.
         */
        public static void loadUserData(final MapCallback callback) {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();
            BrowserApp.getInstance().firestore.collection("DataUser").document(userId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Log.d("FireBaseFireStore", "DocumentSnapshot data 0:: " + task.getResult().getData());
                                    callback.onData(task.getResult().getData());
                                } else {
                                    Log.d("FireBaseFireStore", "No such document");
                                    callback.onFailure();
                                }
                            } else {
                                callback.onFailure();
                                Log.d("FireBaseFireStore", "get failed with ", task.getException());
                            }
                        }
                    });
        }

        /**
         * Adds the group id to the local following list, or removes it when it is already there,
         * then writes the list to the user document.
         */
        public static void toggleFollowing(ChannelItem channel) {
            String userId = BrowserApp.getInstance().appDatabase.getUserId();
            DocumentReference docRef = BrowserApp.getInstance().firestore.document("DataUser/" + userId);
            int followingId = channel.id;
            Log.e("followingId", "" + followingId);
            Log.e("idList", "" + followingIds);
            Log.e("followgroup", "" + AppConfig.groupList().getGroups());
            // Checking contains and then removing or adding makes this a toggle: calling it twice
            // with the same id restores the list.
            if (followingIds.contains(followingId)) {
                // The Integer cast selects remove(Object), which removes by value. remove(int)
                // would treat the id as an index: on [3, 5] with id 5 it would throw instead of
                // leaving [3].
                followingIds.remove((Integer) followingId);
            } else {
                followingIds.add(followingId);
            }
            // The local list is changed before the write and is not restored if the update fails,
            // for example when the user document doesn't exist yet.
            docRef.update("group_following", followingIds)
                    .addOnSuccessListener(VoidSuccessListener.getInstance())
                    .addOnFailureListener(ExceptionFailureListener.getInstance());
        }

        /**
         * The success hook behind VoidSuccessListener; it does nothing with the Void result.
         */
        static void logSuccess(Void aVoid) {
        }

        /**
         * The failure hook behind ExceptionFailureListener; it logs the message and stack trace at
         * error level.
         */
        static void logFailure(Exception exception) {
            Log.e("FireBaseFireStore", "onFailure: " + exception.getMessage(), exception);
        }

        /**
         * Reads the user document; GroupListCompleteListener forwards the result to
         * onFollowingGroupsLoaded.
         */
        public static void loadFollowingGroups(final ListCallback callback) {
            String userId = BrowserApp.getInstance().appDatabase.getUserId();
            BrowserApp.getInstance().firestore.document("DataUser/" + userId)
                    .get()
                    .addOnCompleteListener(GroupListCompleteListener.wrap(callback));
        }

        /**
         * Converts group_following into decimal strings. If the document is missing, neither
         * callback method is called.
         */
        static void onFollowingGroupsLoaded(ListCallback callback, Task<DocumentSnapshot> task) {
            if (task.isSuccessful()) {
                DocumentSnapshot documentSnapshot = task.getResult();
                if (documentSnapshot.exists()) {
                    Log.e("result=", "" + documentSnapshot.getData().get("group_following"));
                    ArrayList<String> followingGroupList = new ArrayList<>();
                    try {

                        // Firestore returns integer arrays as Long values, hence the cast. If the
                        // field is missing, idList is null and the loop throws; a value of another
                        // type also throws. The catch then appends an empty string, so a missing
                        // field yields [""].
                        ArrayList<Long> idList = (ArrayList<Long>) documentSnapshot.getData().get("group_following");//Fetched Value
                        for (Long id :idList) {
                            followingGroupList.add(String.valueOf(id));
                        }
                    } catch (Exception e) {
                        followingGroupList.add("");
                        Log.e("Error", e.toString());

                    }
                    // For example, group_following [3, 7] gives ["3", "7"].
                    callback.onSuccess(followingGroupList);
                }
            } else {
                callback.onFailure();
                Exception exception = task.getException();
                Log.e("FireBaseFireStore", "onFailure: " + exception.getMessage(), exception);
            }
        }

        /**
         * Performs the same read as loadFollowingGroups, but through GroupCompleteListener and
         * onGroupFollowingLoaded, which report a missing field differently.
         */
        public static void loadGroupFollowing(final ListCallback callback) {
            final String userId = BrowserApp.getInstance().appDatabase.getUserId();//Fetching UserId
            BrowserApp.getInstance().firestore.document("DataUser/" + userId)//Request to database
                    .get()
                    .addOnCompleteListener(GroupCompleteListener.wrap(callback));
        }

        /**
         * A missing field gives the single marker ["notexist"], which stays distinct from a stored
         * empty array, which gives an empty list. A missing document again calls neither callback
         * method.
         */
        static void onGroupFollowingLoaded(ListCallback callback, Task<DocumentSnapshot> task) {
            if (task.isSuccessful()) {
                DocumentSnapshot documentSnapshot = task.getResult();
                if (documentSnapshot.exists()) {
                    ArrayList<Long> idList = (ArrayList<Long>) documentSnapshot.getData().get("group_following");//Fetched ArrayList
                    ArrayList<String> followingGroupList = new ArrayList<>();
                    if (idList==null){
                        followingGroupList.add("notexist");
                    }else{
                        // Each Long becomes its decimal string, so [12, 40] gives ["12", "40"].
                        for (Long id : idList) {
                            followingGroupList.add(String.valueOf(id));
                    }
                    }

                    callback.onSuccess(followingGroupList);
                }
            } else {
                callback.onFailure();
                Exception exception = task.getException();
                Log.e("FireBaseFireStore", "onFailure: " + exception.getMessage(), exception);
            }
        }

        /**
         * Serialises every TopSite returned by TopSite.getAllNode, in that order, using each one's
         * own getJSONObject; with no sites the result is "[]".
         */
        private static String buildTopSiteJson() {
            List<TopSite> sites = TopSite.getAllNode();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sites.size(); i++) {
                jsonArray.put(sites.get(i).getJSONObject());
            }
            return jsonArray.toString();
        }

        /**
         * Receives loadUserData results: the raw field map, or onFailure.
         */
        public interface MapCallback {

            void onFailure();

            void onData(Map<String, Object> data);

        }
    }

    /**
     * Shared by both group-following loaders. onSuccess gets ids as decimal strings, or a
     * one-element marker list in the edge cases those loaders describe.
     */
    public interface ListCallback {

        void onFailure();

        void onSuccess(ArrayList<String> list);

    }

    public interface StringCallback {
        void onValue(String value);
    }
}
