/*
 * from picks the peer by side: for the owner it is peerEmail, otherwise ownerEmail. A gem without
 * a name gets the R.string.empty_gem_name text, read through App.app().
 */
package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.raw.RawGem

// A shared gem offered as a write target: its id, name, and the email of the other side
class SharedGemItem(val id: String, val name: String, val isOwner: Boolean, val peer: String?) {
    companion object {
        /**
         * Null for a raw gem without an id.
         */
        fun from(raw: RawGem): SharedGemItem? {
            val id = raw.id ?: return null
            return SharedGemItem(
                id = id,
                name = raw.name ?: App.app().getString(R.string.empty_gem_name),
                isOwner = raw.isOwner,
                peer = if (raw.isOwner) raw.peerEmail else raw.ownerEmail
            )
        }
    }
}
