/*
 * Looks up one download's status through a DownloadManager query filtered by its id.
 */
package com.calralio.utils;

import android.app.DownloadManager;
import android.database.Cursor;

public class DownloadManagerPro {
    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Returns the download's COLUMN_STATUS, or -1 when no such download is known.
     */
    public int getStatusById(long downloadId) {
        int status = -1;
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor or one with no row leaves status at -1; the cursor is closed whenever one
        // came back.
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            c.close();
        }
        return status;
    }
}
