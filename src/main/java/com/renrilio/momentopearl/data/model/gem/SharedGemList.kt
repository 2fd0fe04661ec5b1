package com.renrilio.momentopearl.data.model.gem

import com.renrilio.momentopearl.data.model.raw.RawSharedGemList

// Common representation for shared Gem lists (for both peers)
class SharedGemList(val items: List<SharedGemItem>) {
    companion object {
        /**
         * Create SharedGemList object based on raw data
         */
        fun from(raw: RawSharedGemList?) : SharedGemList? = raw?.run {
            // Owned items come first, then not-owned ones. A missing list counts as empty, and
            // items that cannot be built are dropped.
            SharedGemList(
                (owned?.mapNotNull { SharedGemItem.from(it) } ?: emptyList()) +
                (notOwned?.mapNotNull { SharedGemItem.from(it) } ?: emptyList())
            )
        }
    }
}
