/*
 * Wraps a BibleEntry as something the player can track, pairing that entry's path with a duration
 * and a played position. Both times are shown through Util.formatDuration.
 */
package com.renrilio.momentopearl.data.model.bible

import com.renrilio.momentopearl.data.model.BasePlayerEntry
import com.renrilio.momentopearl.util.Util

class BibleAudioEntry(
        val path: String,
        override var duration: Int = 0,
        override var played: Int = 0,
        var id: Long = 0
) : BasePlayerEntry() {

    /**
     * from() does not assign this. Reading it before a caller sets it throws.
     */
    lateinit var entry: BibleEntry

    override fun toString(): String {
        return "{ id: $id, played: ${Util.formatDuration(played)}/${Util.formatDuration(duration)}, path: \"$path\" }"
    }

    enum class ContentType(val internalName: String) {
        DAILY_BIBLE("daily_bible"),
        THE_BIBLE("the_bible"),
    }

    companion object {
        /**
         * Copies only the path and duration; played and id stay 0.
         */
        fun from(entry: BibleEntry): BibleAudioEntry {
            return BibleAudioEntry(entry.path, entry.duration)
        }
    }
}
