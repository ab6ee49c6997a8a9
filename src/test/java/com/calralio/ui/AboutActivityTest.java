/*
 * Drives AboutActivity under Robolectric against the mock portal: the version line and up button,
 * the update check's dialog or toast for newer, equal, failed and malformed replies, the download
 * started from the dialog with the installer intent sent only for a present file carrying the
 * app's own signature, and the rating row when no store app exists. Each test starts a fresh
 * activity, and the default locale is put back afterwards because one test switches it.
 */
package com.calralio.ui;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.calralio.MockPortal;
import com.calralio.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * A reply whose version code 2 is above the app's own, with two descriptions whose
     * bar-separated parts become separate lines of the dialog message.
     */
    private static final String NEWER = "{\"versionCode\":\"2\",\"versionName\":\"1.1\","
            + "\"cn_updateDescription\":\"修复问题|加快速度\",\"en_updateDescription\":\"Fixed bugs|Faster\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale savedLocale = Locale.getDefault();
    @Rule
    public final MockPortal portal = new MockPortal();
    private final MockWebServer server = portal.server;
    private AboutActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AboutActivity.class);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void showsTheVersionAndUpFinishes() {
        assertEquals("示例电站 v1.0", ((TextView) activity.findViewById(R.id.textView_version)).getText().toString());
        // Selecting the home menu item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkForUpdateOffersAHigherVersionInTheDevicesLanguage() throws Exception {
        server.enqueue(new MockResponse().setBody(NEWER));
        // Under the default test locale the English description is used: the version line, then
        // each part on its own line.
        assertEquals("v1.1\nFixed bugs\nFaster\n", messageOf(checkForUpdate()));
        assertEquals("/Mobile/GetNewSoftwareVersion?softwareName=MicoeViewer", server.takeRequest().getPath());

        // Switching to the China locale picks the Chinese description instead, and the title shows
        // the found-new-version string.
        Locale.setDefault(Locale.CHINA);
        server.enqueue(new MockResponse().setBody(NEWER));
        AlertDialog dialog = checkForUpdate();
        assertEquals("v1.1\n修复问题\n加快速度\n", messageOf(dialog));
        assertEquals(activity.getString(R.string.about_found_new_version), ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void checkForUpdateSaysLatestForTheSameVersionAFailureOrABadReply() throws Exception {
        // The three replies cover an equal version code, a server error and a version code that is
        // not a number; each must end in the latest-version toast and no dialog.
        MockResponse[] replies = {
                new MockResponse().setBody(NEWER.replace("\"2\"", "\"1\"")),
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{\"versionCode\":\"two\"}"),
        };
        for (MockResponse reply : replies) {
            // Reset so each pass reads only the toast its own reply caused.
            ShadowToast.reset();
            server.enqueue(reply);
            checkForUpdate();
            assertEquals(activity.getString(R.string.about_check_latest), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void downloadNowFetchesTheApkAndTheReceiverInstallsOnlyThisAppsSignedPackage() throws Exception {
        File apk = new File(activity.apkFilePath);
        apk.getParentFile().mkdirs();
        // A stale file already sits at the download path; it must be gone once the positive button
        // is clicked.
        write(apk, "older");
        server.enqueue(new MockResponse().setBody(NEWER));
        checkForUpdate().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
        // The download address is portal.host followed by a doubled slash and the apk path.
        assertEquals(System.getProperty("portal.host") + "//files/MicoeViewer.apk", shadowOf(request).getUri().toString());
        // Marking the request successful lets a status query report the download as finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The installed app is given a signature; the broadcast below comes before the file
        // exists, so no installer may start.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
        downloadCompleted();
        assertNull("no file yet", shadowOf(app).getNextStartedActivity());

        write(apk, "apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature("0c0d")};
        // Now the file exists but its archive info carries a different signature, which must also
        // block the install.
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        downloadCompleted();
        assertNull("foreign signature", shadowOf(app).getNextStartedActivity());

        // With a matching signature the receiver starts an ACTION_VIEW intent for the file with
        // the package-archive MIME type.
        archive.signatures = new Signature[] {new Signature("0a0b")};
        downloadCompleted();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file://" + apk.getPath()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void rateWithNoMarketAppDoesNothing() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the click must absorb it and leave the activity open.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.layout_about_rating).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private AlertDialog checkForUpdate() throws Exception {
        // Counting requests first lets the wait tell this check's request from earlier ones; the
        // wait ends once a dialog or toast also exists.
        final int requests = server.getRequestCount();
        activity.findViewById(R.id.layout_about_checkupdate).performClick();
        MockPortal.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequestCount() > requests
                        && (ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void downloadCompleted() {
        // Sends the broadcast a finished download raises and runs the main looper so the receiver
        // has acted before the assertions.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
