/*
 * Reads a gem id from an NFC tag by scanning its NDEF records for a URI that starts with one of
 * eight string-resource prefixes. The tag-level function connects, walks the records in order and
 * returns the first id a record yields. The record-level function strips the matched prefix, or
 * for the sixth prefix pulls a colon-delimited segment into a template.
 */
package com.renrilio.momentopearl.util

import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App

fun NdefRecord.extractGemId(): String? {
    val pre1 = App.app().getString(R.string.nfc_message_1)
    val pre2 = App.app().getString(R.string.nfc_message_2)
    val pre3 = App.app().getString(R.string.nfc_message_3)
    val pre4 = App.app().getString(R.string.nfc_message_4)
    val pre5 = App.app().getString(R.string.nfc_message_5)
    val pre6 = App.app().getString(R.string.nfc_message_6)
    val pre7 = App.app().getString(R.string.nfc_message_7)
    val pre8 = App.app().getString(R.string.nfc_message_8)
    // A record that does not convert to a URI yields null before any prefix is tried.
    val uri = this.toUri()?.toString() ?: return null
    // Prefixes are tested in order, so the first match wins, and the remainder may be empty.
    return when {
        uri.startsWith(pre1) -> uri.substring(pre1.length)
        uri.startsWith(pre2) -> uri.substring(pre2.length)
        uri.startsWith(pre3) -> uri.substring(pre3.length)
        uri.startsWith(pre4) -> uri.substring(pre4.length)
        uri.startsWith(pre5) -> uri.substring(pre5.length)
        uri.startsWith(pre6) -> {
            val start = pre6.length
            // indexOf returns -1 when no colon exists, making indexFirst 0, which the check below
            // rejects.
            val indexFirst = uri.indexOf(':', start) + 1
            val indexLast = uri.indexOf(':', indexFirst)
            // Example: with "x:42:y" after the prefix, the text between the two colons is "42",
            // and that is formatted into the template.
            if (indexFirst > 0 && indexLast > indexFirst) {
                App.app().getString(R.string.nfc_legacy_id_template, uri.substring(indexFirst, indexLast))
            } else if (uri.startsWith(pre7)) {
                // Malformed legacy id: fall back to the remaining prefixes
                uri.substring(pre7.length)
            } else if (uri.startsWith(pre8)) {
                uri.substring(pre8.length)
            } else {
                null
            }
        }
        uri.startsWith(pre7) -> uri.substring(pre7.length)
        uri.startsWith(pre8) -> uri.substring(pre8.length)
        else -> null
    }
}

/**
 * Extract gem_id from NFC tag.
 */
fun Tag.extractGemId(): String? {
    // Declared outside try so finally can close it even when connect throws.
    var ndef: Ndef? = null
    return try {
        ndef = Ndef.get(this) ?: return null
        ndef.connect()
        val ndefMessage = ndef.ndefMessage
        // The return inside forEach exits extractGemId itself, so later records are not read.
        ndefMessage?.records?.forEach { record ->
            val gemId = record.extractGemId()
            if (gemId != null) return gemId
        }
        null
    } catch (e: Exception) {
        null
    } finally {
        // Closed on every path: an id found, none found, or a failed read.
        ndef.safeClose()
    }
}
