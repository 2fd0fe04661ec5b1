/*
 * Builds the app's Gem model from raw data and lets lists expand or collapse it by id. The factory
 * rejects raw gems without an id, fills a missing name from a string resource, and keeps only the
 * records that GemRecord.from accepts.
 */
package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.raw.RawGem
import com.renrilio.momentopearl.util.ExpansionStorage

import java.io.Serializable

class Gem(val id: String, var name: String, var lock: Boolean?, val shared: Boolean, val records: MutableList<GemRecord>, val shareInfo: GemShareInfo?) : Serializable, ExpansionStorage.Expandable {
    companion object {
        /**
         * Create Gem object based on raw data
         */
        fun from(raw: RawGem?): Gem? {
            if (raw == null)
                return null
            val id = raw.id ?: return null

            val records = ArrayList<GemRecord>()
            val gem = Gem(
                id = id,
                name = raw.name ?: App.app().getString(R.string.empty_gem_name),
                lock = raw.isLocked,
                shared = raw.isShared,
                records = records,
                shareInfo = GemShareInfo.from(raw)
            )
            // Records are added after the Gem is built, but the Gem holds this same list, so it
            // sees them; records that GemRecord.from rejects are skipped.
            raw.records?.forEach { GemRecord.from(it)?.let { rec ->
                records.add(rec)
            } }
            return gem
        }
    }

    var expanded: Boolean = false

    // Email of the other side of the share
    val sharingPeer: String?
        get() = shareInfo?.let { if (it.owned) it.peerEmail else it.ownerEmail }

    override fun asKey(): String = id

    /**
     * Both expansion and expanded read and write one flag, so either name reflects the other.
     */
    override var expansion: Boolean
        get() = expanded
        set(value) { expanded = value }
}
