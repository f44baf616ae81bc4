/*
 * Robolectric tests of four entry points that each end in a loaded page or a started screen: the
 * QR reader, the voice search button, push notifications and the intro pager. The QR and voice
 * tests register a camera or a speech recognizer with the package manager before launching. They
 * then drive MainActivity, feed the reader or the activity result by hand, and read the last URL
 * loaded by the current tab's WebView. The push test calls the messaging service directly, fires
 * the notification's PendingIntent and starts MainActivity with the intent that produced.
 */
package com.elrinex.ambrowser.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.hardware.Camera;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.home.qrcodereader.QRCodeReaderActivity;
import com.galdanix.browser.MyFirebaseMessagingService;
import com.galdanix.browser.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR reader, voice search, push notifications and the intro. */
public class ScanVoicePushIntroTest extends AppTestCase {

    /**
     * True if some shown TextView in the tree holds exactly the text; a hidden group is never
     * entered, since isShown is false for it and for everything below it.
     */
    private static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String loaded(MainActivity main) {
        return shadowOf(main.getTabManager().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    /** Opens the reader from the address bar and hands it a code read in the middle of its frame. */
    private static QRCodeReaderActivity scan(MainActivity main, String text) {
        main.findViewById(R.id.buttonQrRead).performClick();
        QRCodeReaderActivity reader = follow(main, QRCodeReaderActivity.class);
        View frame = reader.findViewById(R.id.overlayView);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        // The single point is the centre of overlayView in screen coordinates, so it lies inside
        // the frame: a frame at (0, 100) sized 400 by 300 gives (200, 250).
        reader.onQRCodeRead(text, new PointF[]{new PointF(at[0] + frame.getWidth() / 2f, at[1] + frame.getHeight() / 2f)});
        // The reader first shows the text and finishes later, so the two idles let each step be
        // checked on its own.
        idle(500);
        assertTrue(shows(reader.getWindow().getDecorView(), text));
        idle(100);
        assertTrue(reader.isFinishing());
        return reader;
    }

    /** The host has no camera: give it a back and a front one. */
    private static void addCameras() {
        // The system feature and the per-id CameraInfo entries are separate in Robolectric's
        // shadows, so both are set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Facing 0 and 1 are CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT, and each value
        // also serves as that camera's id.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    @Test
    public void aScannedCodeShowsItsTextThenOpensAUrlOrSearchesWords() throws Exception {
        addCameras();
        MainActivity main = launch();
        // The permission is granted after launch but before the tap, so the button opens the
        // reader directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(main.findViewById(R.id.buttonQrRead).isShown());
        scan(main, "https://example.org/qr");
        assertEquals("https://example.org/qr", loaded(main));
        assertTrue(main.getTabManager().getCurrentTab().getWebView().isShown());
        scan(main, "weather today");
        // Text that is not a URL is appended to the engine's search URL with spaces as +.
        assertEquals(main.getEngine().getSearchUrl() + "weather+today", loaded(main));
    }

    @Test
    public void withoutTheCameraTheQrButtonAsksAndOpensTheReaderOnceGranted() throws Exception {
        addCameras();
        MainActivity main = launch();
        main.findViewById(R.id.buttonQrRead).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("camera permission"));
        // The shadow records the permission request, and the platform's request-permissions screen
        // shows up as a started activity; answering the result by hand with GRANTED must then
        // start the reader.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        follow(main, QRCodeReaderActivity.class);
    }

    @Test
    public void theHomeVoiceButtonSearchesWhatTheRecognizerHeard() throws Exception {
        // A recognizer that resolves ACTION_RECOGNIZE_SPEECH is registered before launch; its
        // package and class names only serve that resolution.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.speech";
        recognizer.activityInfo.name = "org.example.speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        MainActivity main = launch();
        View voice = main.findViewById(R.id.buttonVoice);
        assertTrue(voice.isShown());
        voice.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // receiveResult finds the request code through the intent it is given, so the result must
        // be sent with this same started intent.
        assertEquals(18, asked.requestCode);
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("cricket score")));
        // The heard list holds one phrase, which is searched with its space as +.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        assertEquals(main.getEngine().getSearchUrl() + "cricket+score", loaded(main));
    }

    private static Notification push(String title, String body, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("messageBody", body);
        data.put("url", url);
        // The service is created with setupService and called directly with a data-only message,
        // whose title and messageBody the test finds in the notification's layout.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The list is read fresh on each call; for the second push in the tap test it holds only
        // the new one, because the count has already been checked to be 0 by then.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // On Android versions with notification channels, a notification on a missing channel is
        // not shown, so its channel must exist.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // contentView is a RemoteViews; apply inflates it into a real view tree so that its text
        // views can be read.
        View content = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(title, ((TextView) content.findViewById(R.id.name_notification)).getText().toString());
        assertEquals(body, ((TextView) content.findViewById(R.id.msg_body)).getText().toString());
        return shown;
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsUrlInATab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification shown = push("Big news", "Read it now", "https://example.org/news");
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The intent the PendingIntent started is given to a fresh MainActivity, as when the
        // browser is not already running.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity main = started.get();
        // The first tab is made later than setup, so the test waits for it before reading its URL.
        idleUntil("the first tab", () -> main.getTabManager().getCurrentTab() != null);
        assertEquals("https://example.org/news", loaded(main));
        assertTrue(main.getTabManager().getCurrentTab().getWebView().isShown());
        // Opening the pushed URL hides the home pager and clears the notification.
        assertFalse(main.findViewById(R.id.mainTabLayout).isShown());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // A push tapped while the browser runs comes to it as a new intent.
        push("Later", "More news", "https://example.org/later").contentIntent.send();
        // newIntent delivers the intent to the running activity, which covers onNewIntent rather
        // than onCreate.
        started.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("https://example.org/later", loaded(main));
    }

    @Test
    public void theIntroShowsTwoSlidesAndDoneOpensTheSplash() {
        // The fully qualified name refers to the same class in this package as AppIntro.
        com.elrinex.ambrowser.home.AppIntro intro = Robolectric.buildActivity(com.elrinex.ambrowser.home.AppIntro.class).setup().get();
        assertTrue(shows(intro.getWindow().getDecorView(), "Fast and light browsing"));
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.view_pager)).getAdapter().getCount());
        intro.findViewById(R.id.next).performClick();
        // The move to the next slide is not immediate, so a second is idled before the second
        // slide's text can be seen.
        idle(1000);
        assertTrue(shows(intro.getWindow().getDecorView(), "Fewer ads, more privacy"));
        intro.findViewById(R.id.done).performClick();
        // Done starts the splash screen rather than MainActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
