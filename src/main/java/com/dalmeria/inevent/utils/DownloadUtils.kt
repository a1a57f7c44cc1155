/*
 * Queues a file download through the system DownloadManager into the public Downloads folder. Once
 * that download finishes, it posts a notification through NotificationUtil; tapping it opens the
 * source URL with the given MIME type. downloadFromURL registers a one-shot completion receiver
 * keyed to the enqueued id, and createPendingIntent builds the view intent that the notification
 * carries.
 */
package com.dalmeria.inevent.utils

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import com.dalmeria.inevent.R

class DownloadUtils {
    companion object {
        fun downloadFromURL(context: Context, photoUrl: String, mimeType: String, subPath: String, message: Int) {
            val uri = Uri.parse(photoUrl)
            val request = DownloadManager.Request(uri)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subPath)
            request.allowScanningByMediaScanner()
            // If the download service is unavailable, the cast yields null and nothing is queued
            // or registered.
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            if (manager != null) {
                val id = manager.enqueue(request)
                // Shows a notification once this download finishes, then stops listening
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // The completion broadcast arrives for every finished download, so only
                        // the id returned by enqueue is handled; -1 is the default when the extra
                        // is absent.
                        if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                            val notIntent = createPendingIntent(context, uri, mimeType)

                            val title = context.getString(R.string.download_completed)
                            val description = context.getString(message)
                            NotificationUtil.sendNotification(context, notIntent, title, description)
                            context.unregisterReceiver(this)
                        }
                    }
                }
                context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
        }

        fun createPendingIntent(context: Context, uri: Uri?, mimeType: String): PendingIntent {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // A null uri leaves a bare ACTION_VIEW intent with no data or type.
            if (uri != null) {
                intent.setDataAndType(uri, mimeType)
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
