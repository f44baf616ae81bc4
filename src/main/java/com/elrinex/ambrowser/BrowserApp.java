/*
 * Sets the app up in onCreate: library init, then the Dagger component that injects settings and
 * bus, then Firestore. Screens reach this object and its helpers through static getters. Each
 * helper is created on first use under the class lock, and is reset to null when a new application
 * object starts. whitelist and fetchUrl both depend on onCreate having run, through settings and
 * the cache directory.
 */
package com.elrinex.ambrowser;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.elrinex.ambrowser.data.DataManager;
import com.elrinex.ambrowser.data.PreferencesStore;
import com.elrinex.ambrowser.injection.AppComponent;
import com.elrinex.ambrowser.injection.AppModule;
import com.elrinex.ambrowser.injection.DaggerAppComponent;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.elrinex.ambrowser.utils.ImageLoader;
import com.elrinex.ambrowser.utils.PreferenceHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.firestore.FirebaseFirestore;
import com.orm.SugarContext;
import com.squareup.otto.Bus;

import java.io.File;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: builds the object graph and holds the app-wide helpers that the screens reach
 * through static calls.
 */
public class BrowserApp extends Application {
    /**
     * Set in onCreate; before that getInstance returns null and getAppContext throws
     * NullPointerException.
     */
    private static BrowserApp instance;
    private static AppComponent appComponent;
    private static PreferenceHelper preferenceHelper;
    private static ImageLoader imageLoader;
    private static DataManager dataManager;
    private static PreferencesStore preferencesStore;
    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    private static final Executor singleExecutor = Executors.newSingleThreadExecutor();

    /** Hosts that get the bottom banner bar: the saved banner site list, read on each use. */
    public static final Collection<String> whitelist = new AbstractCollection<String>() {
        private List<String> hosts() {
            // Splits on commas with no trimming: "a.com,b.com" gives [a.com, b.com], "a.com,
            // b.com" keeps the leading space on the second host, and an empty setting gives an
            // empty list.
            return Arrays.asList(TextUtils.split(getInstance().settings.getBannerSiteList(), ","));
        }

        @Override
        public Iterator<String> iterator() {
            return hosts().iterator();
        }

        @Override
        public int size() {
            // Re-reads and re-splits the setting on every call; contains, inherited from
            // AbstractCollection, walks this iterator and needs an exact equals match.
            return hosts().size();
        }
    };

    /**
     * Null until appComponent.inject in onCreate fills it.
     */
    @Inject public AppPreferences settings;
    @Inject Bus bus;
    public FirebaseFirestore firestore;
    public final AppDatabase appDatabase = new AppDatabase();
    private RequestQueue requestQueue;

    public interface StringResponseListener {
        void onResponse(String response);
    }

    public interface ErrorResponseListener {
        void onError(VolleyError error);
    }

    /** Ids of this install: the device id, which is also the user's document id. */
    public class AppDatabase {
        public String getDeviceId() {
            // Asked of DeviceIdUtil on each call; getUserId returns the same value, so user
            // records are keyed by device.
            return DeviceIdUtil.getDeviceId(BrowserApp.this);
        }

        public String getUserId() {
            return getDeviceId();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the library calls so any static getter they reach already finds this
        // object.
        instance = this;
        // The helpers below belong to this application object.
        preferenceHelper = null;
        imageLoader = null;
        dataManager = null;
        preferencesStore = null;
        Fresco.initialize(this);
        SugarContext.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Must follow build; settings and bus stay null until it returns, so whitelist or getBus
        // used earlier would fail.
        appComponent.inject(this);
        firestore = FirebaseFirestore.getInstance();
    }

    public static BrowserApp getInstance() {
        return instance;
    }

    public static BrowserApp getApp(Context context) {
        return (BrowserApp) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Bus getBus(Context context) {
        return getApp(context).bus;
    }

    /**
     * Synchronized so the helper is made once even with concurrent first callers; it needs
     * instance set, since getAppContext reads it.
     */
    public static synchronized PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(getAppContext());
        }
        return preferenceHelper;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    public static synchronized DataManager getDataManager() {
        if (dataManager == null) {
            // DataManager.load runs only on the first call; later calls share its result.
            dataManager = DataManager.load();
        }
        return dataManager;
    }

    public static synchronized PreferencesStore getPreferencesStore() {
        if (preferencesStore == null) {
            preferencesStore = PreferencesStore.load();
        }
        return preferencesStore;
    }

    public static Executor getSingleExecutor() {
        return singleExecutor;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is empty and its content is plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** Placeholder for a step that has nothing to do. */
    public static void noop() {
    }

    /** A GET whose body is handed over as text; failures go to the error listener. */
    public void fetchUrl(String url, final StringResponseListener listener, final ErrorResponseListener errorListener) {
        if (requestQueue == null) {
            // Built on the first call, with a disk cache in a volley folder under the app cache
            // dir; start launches Volley's dispatcher threads, and responses come back on the main
            // thread.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both listeners are called without a null check, so callers must pass non-null
                // ones.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onError(error);
            }
        }));
    }
}
