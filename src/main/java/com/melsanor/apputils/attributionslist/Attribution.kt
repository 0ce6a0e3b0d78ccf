package com.melsanor.apputils.attributionslist

import android.net.Uri
import com.melsanor.apputils.attributionslist.licenses.License

data class Attribution(
        val name: String,
        val url: Uri,
        val copyright: String,
        val license: License
) {
    companion object {
        @JvmField
        val BONAPPUTILS = Attribution(
                name = "Bonapputils",
                url = Uri.parse("https://www.sampleapps.example"),
                copyright = "Copyright © 2008–2017, Sample Apps AB. All rights reserved.",
                license = License.BONAPPUTILS
        )
    }
}
