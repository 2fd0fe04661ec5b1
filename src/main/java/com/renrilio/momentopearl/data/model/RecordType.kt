/*
 * Each constant describes one kind of record: its type key, drawable icon, MIME type, and
 * optionally a storage folder prefix, a file extension and whether it can be removed. from() turns
 * a stored type key back into a constant.
 */
package com.renrilio.momentopearl.data.model

import com.renrilio.momentopearl.R

/**
 * folderPrefix and ext default to empty and removable defaults to true. So TEXT, URL and BIBLE
 * have no folder or extension, and BIBLE alone is not removable.
 */
enum class RecordType(
        val type: String,
        val iconRes: Int,
        val mimeType: String,
        val folderPrefix: String = "",
        val ext: String = "",
        val removable: Boolean = true
) {
    TEXT(
            type = "text",
            iconRes = R.drawable.vector_type_text,
            mimeType = "text/plain"
    ),

    PDF(
            type = "pdf",
            iconRes = R.drawable.vector_type_pdf,
            mimeType = "application/pdf",
            folderPrefix = "pdf",
            ext = ".pdf"
    ),

    IMAGE(
            type = "image",
            iconRes = R.drawable.vector_type_image,
            mimeType = "image/*",
            folderPrefix = "image",
            ext = ".jpg"
    ),

    VIDEO(
            type = "video",
            iconRes = R.drawable.vector_type_video,
            mimeType = "video/*",
            folderPrefix = "video",
            ext = ".mp4"
    ),

    SOUND(
            type = "sound",
            iconRes = R.drawable.vector_type_sound,
            mimeType = "audio/*",
            folderPrefix = "sound",
            ext = ".aac"
    ),

    /**
     * The key here is "link", not the constant's name. TEXT and URL share the same MIME type.
     */
    URL(
            type = "link",
            iconRes = R.drawable.vector_type_link,
            mimeType = "text/plain"
    ),

    BIBLE(
            type = "bible",
            iconRes = R.drawable.vector_type_bible,
            mimeType = "",
            removable = false
    );

    companion object {
        // lookup of a record type by its type name
        private val sMap: Map<String, RecordType> by lazy { entries.associateBy { it.type } }

        /**
         * Matching is on the exact type key and is case-sensitive. from("link") gives URL, while
         * from("url") or any unknown key gives null.
         */
        fun from(typeName: String): RecordType? = sMap.get(typeName)
    }
}
