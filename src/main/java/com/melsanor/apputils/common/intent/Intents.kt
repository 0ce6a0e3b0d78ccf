/*
 * Builds intents for common Android actions: viewing a PDF, opening an app's Play Store page,
 * composing email, opening a finished download and adding a calendar event. Some helpers also
 * launch them through tryOpen. The Play Store helpers build their app and web URIs by appending
 * the package id to a fixed prefix.
 */
@file:JvmName("Intents")

package com.melsanor.apputils.common.intent

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.melsanor.apputils.common.ui.tryOpen

fun createIntentFilter(vararg actions: String): IntentFilter =
    IntentFilter().apply {
        actions.forEach(::addAction)
    }

fun Intent.openInNewTask(): Intent =
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * Read permission lets the receiving viewer open a content URI owned by this app; NO_HISTORY keeps
 * the viewer out of the back stack once the user leaves it.
 */
fun createViewPdfIntent(pdfUri: Uri): Intent =
    Intent(Intent.ACTION_VIEW)
        .setDataAndType(pdfUri, "application/pdf")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

fun createOpenPlayStoreIntent(context: Context): Intent =
    createOpenPlayStoreIntent(context.packageName)

fun createOpenPlayStoreIntent(applicationId: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("$URI_PLAY_STORE_APP$applicationId"))
        .openInNewTask()

fun createOpenPlayStoreWebIntent(context: Context): Intent =
    createOpenPlayStoreWebIntent(context.packageName)

fun createOpenPlayStoreWebIntent(applicationId: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("$URI_PLAY_STORE_WEB$applicationId"))
        .openInNewTask()

// Tries the Play Store app first and falls back to the web page
fun openAppInPlayStore(context: Context): Boolean =
    context.tryOpen(
        createOpenPlayStoreIntent(context),
        createOpenPlayStoreWebIntent(context))

fun openAppInPlayStore(context: Context, applicationId: String): Boolean =
    context.tryOpen(
        createOpenPlayStoreIntent(applicationId),
        createOpenPlayStoreWebIntent(applicationId))

/**
 * All addresses are joined with commas into one mailto recipient string, so two addresses give one
 * recipient string with a comma between them, and none gives an empty one.
 */
fun createSendEmailIntent(vararg emails: String): Intent =
    Intent(
        Intent.ACTION_SENDTO,
        Uri.fromParts("mailto", emails.joinToString(","), null))

fun openFileFromDownloadManager(context: Context, downloadId: Long) {
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId)
    // When the download has no URI nothing is opened, and the caller gets no result either way.
    downloadManager.getUriForDownloadedFile(downloadId)?.let { uri ->
        val openDownloadedAttachment = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
        context.tryOpen(openDownloadedAttachment)
    }
}

fun createInsertIntoCalendarIntent(): Intent =
    Intent(Intent.ACTION_INSERT)
        .setType("vnd.android.cursor.item/event")

private const val URI_PLAY_STORE_APP  = "market://details?id="
private const val URI_PLAY_STORE_WEB = "https://play.google.com/store/apps/details?id="
