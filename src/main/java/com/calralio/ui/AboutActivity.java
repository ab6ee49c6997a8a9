/*
 * Screen that shows the app version, opens a store rating page, and checks for and installs a
 * newer APK. getVersion, called from onCreate, stores the installed versionCode. checkVersion then
 * asks GoodweAPIs for version metadata and compares the two codes, opening showUpdateDialog when
 * the server's code is higher. Accepting the dialog enqueues a DownloadManager request to
 * apkFilePath and keeps its id. CompleteReceiver, registered in onCreate and unregistered in
 * onDestroy, matches the finished download by that id and calls install, which opens the package
 * installer only when the file exists and hasSameSignature passes.
 */
package com.calralio.ui;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calralio.R;
import com.calralio.listener.DataReceiveListener;
import com.calralio.utils.DownloadManagerPro;
import com.galdarix.utils.GoodweAPIs;
import com.calralio.utils.LocaleUtil;
import com.calralio.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    /**
     * Set by getVersion. If the package lookup fails it stays 0, so any positive server
     * versionCode counts as newer.
     */
    private int currentVersionCode = 0;
    /**
     * newVersionCode, newVersionName and newVersionInfo are filled by checkVersion's callback and
     * read by showUpdateDialog.
     */
    private int newVersionCode = 0;
    private String newVersionName = "";
    private String newVersionInfo = "";

    private TextView tvVersion;
    private static final int MSG_QUERY_NEED_UPDATE = 0;
    private static final int MSG_QUERY_NOT_NEED_UPDATE = 1;
    private static final String APPNAME = "MicoeViewer";
    /**
     * The host comes from the system property portal.host, with a fixed default when the property
     * is unset.
     */
    private static final String APK_URL = System.getProperty("portal.host", "http://203.0.113.10") + "//files/" + APPNAME + ".apk";
    private static final String DOWNLOAD_FOLDER_NAME = "MicoeViewer";
    private static final String DOWNLOAD_FILE_NAME = DOWNLOAD_FOLDER_NAME + ".apk";
    private static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

    private DownloadManagerPro downloadManagerPro;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    /**
     * Holds 0 until a download is enqueued. CompleteReceiver compares broadcast ids against it, so
     * completions of other downloads are ignored.
     */
    private long downloadId = 0;

    /**
     * Built as the external storage root, then an APPNAME folder, then DOWNLOAD_FILE_NAME. APPNAME
     * and DOWNLOAD_FOLDER_NAME hold the same text, so the folder part matches the name the dialog
     * uses when creating the directory.
     */
    String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(
            File.separator).append(APPNAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvVersion = (TextView) findViewById(R.id.textView_version);
        // getVersion must run before any checkVersion, because it also sets currentVersionCode,
        // which the update comparison relies on.
        tvVersion.setText(getVersion());
        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        completeReceiver = new CompleteReceiver();
        // The receiver stays registered for the activity's whole life; onDestroy must unregister
        // it, so the two calls stay paired.
        this.registerReceiver(completeReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_about_rating:
                goForRating();
                break;
            case R.id.layout_about_checkupdate:
                checkVersion();
                break;
            default:
                break;
        }
    }

    private void goForRating() {
        // If no app handles the market URI, ActivityNotFoundException is caught and nothing
        // happens.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void checkVersion() {
        // Reset first so that description lines from an earlier check do not pile up when the
        // check is repeated.
        newVersionInfo = "";
        GoodweAPIs.getNewVersion(APPNAME, new DataReceiveListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String language = LocaleUtil.getLocale();
                    // versionCode arrives as a string. A non-numeric value throws, and the catch
                    // below then shows the same toast as when no update exists.
                    newVersionCode = Integer.parseInt(jsonObject.getString("versionCode"));
                    newVersionName = jsonObject.getString("versionName");
                    // Only an exact "zh" locale picks the Chinese description. The chosen text is
                    // split on "|" with one line per piece, so "Fix A|Fix B" becomes "Fix A\nFix
                    // B\n".
                    if (language.equals("zh")) {
                        for (String info : jsonObject.getString("cn_updateDescription").split("\\|")) {
                            newVersionInfo += info + "\n";
                        }
                    } else {
                        for (String info : jsonObject.getString("en_updateDescription").split("\\|")) {
                            newVersionInfo += info + "\n";
                        }
                    }
                    // Only a strictly higher code opens the dialog. Equal or lower codes show the
                    // up-to-date toast.
                    if (newVersionCode > currentVersionCode) {
                        showUpdateDialog();
                    } else {
                        ToastUtils.showShort(R.string.about_check_latest);
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(R.string.about_check_latest);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed request is also reported with the up-to-date toast.
                ToastUtils.showShort(R.string.about_check_latest);
            }
        });

    }

    /**
     * Returns the display string, or "NA" if the package lookup throws. It also records
     * currentVersionCode as a side effect.
     */
    public String getVersion() {
        String result = "NA";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            currentVersionCode = info.versionCode;
            result = "示例电站 v" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Returns false without launching anything when the file is empty, missing or not a regular
     * file, or when its signatures do not match. FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * non-activity Context.
     */
    private static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file == null) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            return false;
        }
        if (!hasSameSignature(context, filePath)) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * Returns false if either signature list is absent or empty, if the archive's package name
     * differs from this app's, or on any exception. The lists are compared as sets, so archive
     * {A,B} equals installed {B,A}, and order and repeats do not matter.
     */
    private static boolean hasSameSignature(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.about_found_new_version));
        // The message is "v" plus the version name, followed by the description lines built in
        // checkVersion.
        builder.setMessage("v" + newVersionName + "\n" + newVersionInfo);
        builder.setPositiveButton(getString(R.string.about_download_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Creates the target folder if it is missing and deletes any earlier APK at
                // apkFilePath, so the path is free for the new download that the receiver installs
                // from.
                File destDir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
                if (!(destDir.exists() && destDir.isDirectory())) {
                    destDir.mkdirs();
                }
                if (new File(apkFilePath).exists()) {
                    new File(apkFilePath).delete();
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
                request.setDestinationUri(Uri.fromFile(new File(apkFilePath)));
                request.setTitle("Downloading");
                request.setDescription("示例电站 v"+newVersionName);

                // The notification shows during the download and after it completes, while the
                // entry is kept out of the Downloads UI.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);

                request.setMimeType("application/vnd.android.package-archive");

                //获取下载ID
                downloadId = downloadManager.enqueue(request);

                Toast.makeText(AboutActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
            }
        });
        // The negative button only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.about_download_cancle), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * As an inner class it reads the activity's downloadId and downloadManagerPro. It installs
     * only when the broadcast id matches and downloadManagerPro reports STATUS_SUCCESSFUL. The
     * result of install is ignored, so a rejected file fails silently.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (completeDownloadId == downloadId && downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                // Rebuilds the same path as the apkFilePath field.
                String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(
                        File.separator).append(APPNAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();
                install(context,apkFilePath);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(completeReceiver);
    }
}
