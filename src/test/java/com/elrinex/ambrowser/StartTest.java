/*
 * Checks the launch from end to end. After launch, the data the splash stored is in the database,
 * preferences and whitelist, and the main screen shows its bars, tab titles and sites. With the
 * news server process killed, open still reaches the home screen with no top sites. A document
 * written through the user data store can be read back. Waiting uses the idle and idleUntil
 * helpers of AppTestCase.
 */
package com.elrinex.ambrowser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start: the launch sync against the stand-ins, the main screen, the one graph. */
public class StartTest extends AppTestCase {

    /**
     * Collects the texts of shown TextViews depth first, empty ones included, and does not descend
     * into hidden groups.
     */
    private static List<String> shownTexts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theLauncherSyncsThenShowsTheHomeWithTheServersTopSites() throws Exception {
        MainActivity main = launch();
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();

        // Stored by the splash: speed dial (Firestore stand-in), sites, top sites, groups (news server).
        assertFalse(Recommend.getAll().isEmpty());
        // Expects the buzz words stored during the launch to include this phrase.
        assertTrue(BrowserApp.getPreferencesStore().getBuzzWords().contains("cricket score"));
        assertFalse(BrowserApp.getDataManager().getHotSites().isEmpty());
        // The first stored top site must be the one the server lists first.
        assertEquals("Wikipedia", TopSite.getAll().get(0).getName());
        assertFalse(AppConfig.groupList().getGroups().isEmpty());
        assertTrue(BrowserApp.whitelist.contains("m.youtube.com"));

        // The main screen: address bar, toolbar, the four home pages, the speed dial's sites.
        assertTrue(main.findViewById(R.id.addressBar).isShown());
        assertTrue(main.findViewById(R.id.toolBar).isShown());
        List<String> texts = shownTexts(main.getWindow().getDecorView(), new ArrayList<String>());
        // The message argument prints every collected text when an expected one is missing.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Speed Dial", "Feed", "News", "Videos", "Wikipedia", "YouTube")));

        // One graph: the browser got the application's preferences and bus.
        assertSame(app.settings, BrowserActivity.settings);
        assertSame(BrowserApp.getBus(app), BrowserActivity.bus);
    }

    @Test
    public void withTheServerDownTheLauncherStillReachesTheHome() throws Exception {
        // Uses the same port as StartApp.startServer.
        int port = java.net.URI.create(BuildConfig.serverUrl).getPort();
        // Kills every process whose command line names the script, including one that startServer
        // started earlier in this JVM.
        ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("news_server.py"))
                .forEach(ProcessHandle::destroy);
        // The check is done only once a connect attempt fails, meaning nothing listens on the port
        // any more.
        idleUntil("the server to stop", () -> {
            try (java.net.Socket ignored = new java.net.Socket("localhost", port)) {
                return false;
            } catch (java.io.IOException e) {
                return true;
            }
        });
        try {
            MainActivity main = StartApp.open();
            assertTrue(main.findViewById(R.id.mainTabLayout).isShown());
            // With no server, no top sites are stored, yet the tab layout is still shown.
            assertTrue(TopSite.getAllNode().isEmpty());
        } finally {
            // Restarts the server even when the assertions fail, so that later tests find it.
            StartApp.startServer();
        }
    }

    @Test
    public void aUserDocumentWrittenThroughTheStoreIsReadBack() throws Exception {
        RuntimeEnvironment.getApplication();
        StartApp.startServer();
        // nanoTime makes the value unique, so a match cannot come from a document written on an
        // earlier run.
        String country = "country-" + System.nanoTime();
        BrowserApp.getInstance().settings.setCountry(country);
        FirestoreData.UserDataStore.checkUserData();
        final Object[] read = new Object[1];
        // Each round asks for a fresh load and idles 200 ms for the callback. A failure leaves
        // read unchanged, so idleUntil simply tries again. The one-slot array lets the anonymous
        // callback write the result.
        idleUntil("the document", () -> {
            FirestoreData.UserDataStore.loadUserData(new FirestoreData.UserDataStore.MapCallback() {
                @Override
                public void onData(Map<String, Object> data) {
                    read[0] = data.get("country");
                }

                @Override
                public void onFailure() {
                }
            });
            idle(200);
            return country.equals(read[0]);
        });
    }
}
