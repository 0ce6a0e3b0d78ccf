/*
 * Checks whether some installed activity can handle a view intent or any given intent, and picks
 * the first URI in order that can be viewed.
 */
@file:JvmName("PackageManagers")

package com.melsanor.apputils.common.intent

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

fun PackageManager.canViewUri(uri: Uri): Boolean =
    canStartIntent(Intent(Intent.ACTION_VIEW, uri))

fun PackageManager.getFirstViewableUri(vararg uris: Uri): Uri? =
    uris.firstOrNull { uri -> canViewUri(uri) }

fun PackageManager.canStartIntent(intent: Intent): Boolean =
    resolveActivity(intent, 0) != null
