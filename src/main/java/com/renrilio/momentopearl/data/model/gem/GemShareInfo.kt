/*
 * Serializable, so it can travel in an Intent or Bundle; only notificationsEnabled can change
 * after construction. from copies the raw share fields as they are, so id and emails stay null
 * when the backend omits them.
 */
package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.data.model.raw.RawGem

import java.io.Serializable

// Sharing state of a shared gem: the share's id, which side the user is on, and both emails
class GemShareInfo(val id: String?, val owned: Boolean, val ownerEmail: String?, val peerEmail: String?, var notificationsEnabled: Boolean) : Serializable {
    companion object {
        /**
         * Null for a gem that is not shared. Notifications count as on unless raw says otherwise.
         */
        fun from(raw: RawGem): GemShareInfo? =
            if (!raw.isShared) null
            else GemShareInfo(raw.sharingId, raw.isOwner, raw.ownerEmail, raw.peerEmail, raw.notifications != false)
    }
}
