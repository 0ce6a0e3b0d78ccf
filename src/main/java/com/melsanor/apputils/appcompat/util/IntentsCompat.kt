package com.melsanor.apputils.appcompat.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object IntentsCompat {

    /**
     * Opens [url] in a Custom Tab, which browsers without Custom Tabs support show as a plain page.
     */
    fun launchCustomTabsIntent(context: Context, url: String) {
        CustomTabsIntent.Builder()
            .build()
            .launchUrl(context, Uri.parse(url))
    }
}
