/*
 * Converts a raw record into a GemRecord and returns null when the id is missing or
 * RecordType.from does not recognise the type string. A missing text falls back to a string
 * resource, and a missing title falls back to that text.
 */
package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.raw.RawGemRecord

import java.io.Serializable
import java.util.Date

class GemRecord(val id: String, val type: RecordType, val text: String, var title: String, val date: Date?, val fileName: String?, var isPublic: Boolean, var eid: Long = 0) :
    Serializable {
    companion object {
        /**
         * Create GemRecord object based on raw data
         */
        fun from(raw: RawGemRecord?): GemRecord? {
            if (raw == null)
                return null
            val id = raw.id ?: return null
            val type = RecordType.from(raw.type) ?: return null
            val text = raw.text ?: App.app().getString(R.string.empty_gem_record_name)

            return GemRecord(
                id = id,
                type = type,
                text = text,
                title = raw.title ?: text,
                date = raw.date?.let { Date(it) },
                fileName = raw.file,
                isPublic = raw.isPublic == true
            )
        }
    }
}
