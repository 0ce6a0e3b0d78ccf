/*
 * Reads an attributions XML resource into an immutable list of Attribution entries. parse(Context,
 * Int) opens the resource, hands the pull parser to parse(XmlPullParser) and closes it in a
 * finally block. That method expects one <attributions> element and passes it to readAttributions,
 * which reads each <attribution> through readAttribution and the readTagAsText/readText helpers. A
 * license is one of five built-in keys, inline <license-text>, or a key added earlier through
 * registerLicense into a map this object shares with all callers, so registration must come before
 * parsing. Unexpected tags, missing fields and empty elements all raise IllegalArgumentException.
 */
package com.melsanor.apputils.attributionslist

import android.content.Context
import android.net.Uri
import androidx.annotation.XmlRes
import androidx.collection.ArrayMap
import com.melsanor.apputils.attributionslist.licenses.License
import com.melsanor.apputils.common.collect.ImmutableList
import org.xmlpull.v1.XmlPullParser

object AttributionsParser {
    private const val TAG_ATTRIBUTIONS = "attributions"
    private const val TAG_ATTRIBUTION = "attribution"
    private const val TAG_NAME = "name"
    private const val TAG_URL = "url"
    private const val TAG_COPYRIGHT = "copyright"
    private const val TAG_LICENSE = "license"
    private const val TAG_LICENSE_TEXT = "license-text"

    /**
     * Custom licenses, keyed by the text inside a <license> tag. They are consulted only when the
     * key is not one of the built-in names, so a registered key such as "mit" is shadowed.
     */
    private val licenses = ArrayMap<String, License>()

    /**
     * Registering again under the same key replaces the earlier license.
     */
    fun registerLicense(key: String, license: License) {
        licenses[key] = license
    }

    fun parse(context: Context, @XmlRes resource: Int): List<Attribution> {
        val xml = context.resources.getXml(resource)
        try {
            return parse(xml)
        } finally {
            xml.close()
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    internal fun parse(parser: XmlPullParser): List<Attribution> {
        var result: List<Attribution>? = null
        var continueProcessing = true
        while (continueProcessing) {
            // Text, comments and any event type not listed fall to the else branch and throw.
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    // Start tags other than <attributions> are passed over without being read.
                    if (parser.name == TAG_ATTRIBUTIONS) {
                        // The let branch throws if a list was already read, so a second
                        // <attributions> fails; otherwise the elvis reads the first one.
                        result = result?.let {
                            throw IllegalArgumentException("The file contained multiple <$TAG_ATTRIBUTIONS> tags @ ${parser.lineNumber}")
                        } ?: readAttributions(parser)
                    }
                }
                // The first end tag seen at this level stops the loop, so nothing after it is
                // read.
                XmlPullParser.END_TAG -> continueProcessing = false

                XmlPullParser.END_DOCUMENT -> continueProcessing = false

                XmlPullParser.START_DOCUMENT -> {
                    /* do nothing */
                }

                else -> throw IllegalArgumentException("Malformed document @ ${parser.lineNumber}")
            }
        }
        // An empty <attributions> still yields an empty list; only a missing element throws.
        return result ?: throw IllegalArgumentException("No attributions found in the given file")
    }

    /**
     * Starts on <attributions> and stops at the first END_TAG, which is </attributions>, because
     * readAttribution consumes its own end tag. Whitespace and other non-tag events are skipped,
     * and any child other than <attribution> throws.
     */
    private fun readAttributions(parser: XmlPullParser): List<Attribution> {
        val builder = ImmutableList.builder<Attribution>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                TAG_ATTRIBUTION -> builder.add(readAttribution(parser))
                else -> throw IllegalArgumentException("Unknown tag ${parser.name} at line ${parser.lineNumber}")
            }
        }
        return builder.build()
    }

    private fun readAttribution(parser: XmlPullParser): Attribution {
        parser.require(XmlPullParser.START_TAG, null, TAG_ATTRIBUTION)

        var name: String? = null
        var url: Uri? = null
        var copyright: String? = null
        var license: License? = null

        // Saved because the parser has moved on by the time a missing field is reported.
        val tagLine = parser.lineNumber
        val tagColumn = parser.columnNumber

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val tagName = parser.name
            @Suppress("IMPLICIT_CAST_TO_ANY")
            val tagValue: Any = when (tagName) {
                TAG_URL -> readUrl(parser)
                TAG_NAME -> readName(parser)
                TAG_LICENSE -> readLicense(parser)
                TAG_COPYRIGHT -> readCopyright(parser)
                TAG_LICENSE_TEXT -> readLicenseText(parser)
                else -> throw IllegalArgumentException("Unknown tag $tagName")
            }
            when (tagName) {
                TAG_URL -> url = tagValue as Uri
                TAG_NAME -> name = tagValue as String
                TAG_LICENSE -> license = tagValue as License
                TAG_COPYRIGHT -> copyright = tagValue as String
                // <license> and <license-text> both set the license, and a repeated tag of any
                // kind overwrites the earlier one, so the later one in the element wins.
                TAG_LICENSE_TEXT -> license = tagValue as License
            }
        }

        return Attribution(
                name = name ?: throw IllegalArgumentException("License at $tagLine,$tagColumn had no name"),
                url = url ?: throw IllegalArgumentException("License at $tagLine,$tagColumn had no url"),
                copyright = copyright ?: throw IllegalArgumentException("License at $tagLine,$tagColumn had no copyright"),
                license = license ?: throw IllegalArgumentException("License at $tagLine,$tagColumn had no license")
        )
    }


    private fun readName(parser: XmlPullParser): String {
        return readTagAsText(parser, TAG_NAME)
    }

    private fun readUrl(parser: XmlPullParser): Uri {
        return Uri.parse(readTagAsText(parser, TAG_URL))
    }

    private fun readCopyright(parser: XmlPullParser): String {
        return readTagAsText(parser, TAG_COPYRIGHT)
    }

    private fun readLicense(parser: XmlPullParser): License {
        val licenseString = readTagAsText(parser, TAG_LICENSE)
        // Built-in keys match exactly, case included, before the registry is tried.
        return when(licenseString) {
            "bonapputils" -> License.BONAPPUTILS
            "mit" -> License.MIT
            "bsd-2" -> License.BSD2
            "bsd-3" -> License.BSD3
            "apache-2" -> License.APACHE2
            else -> licenses[licenseString] ?: throw IllegalArgumentException("Unknown license $licenseString. Did you forget to register it?")
        }
    }

    private fun readLicenseText(parser: XmlPullParser): License {
        // Trims the text and strips spaces around each newline, so XML indentation disappears: "
        // A  \n   B " becomes "A\nB". Tabs are left in place.
        val text = readTagAsText(parser, TAG_LICENSE_TEXT).trim().replace(" *\\n *".toRegex(), "\n")
        return License(text)
    }

    /**
     * Content nested inside the tag makes the end-tag check fail.
     */
    private fun readTagAsText(parser: XmlPullParser, tag: String): String {
        parser.require(XmlPullParser.START_TAG, null, tag)
        val result = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, tag)
        return result
    }

    /**
     * Exactly one text event must follow the start tag, so an empty element such as <name/>
     * throws. nextTag then moves on to the next tag, which readTagAsText requires to be the
     * matching end tag.
     */
    private fun readText(parser: XmlPullParser): String {
        val isCorrectEventType = parser.next() == XmlPullParser.TEXT
        if (!isCorrectEventType){
            throw IllegalArgumentException("Tag ${parser.name} at line ${parser.lineNumber} is missing text contents")
        }
        val result = parser.text
        parser.nextTag()
        return result
    }
}
