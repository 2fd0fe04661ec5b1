package com.renrilio.momentopearl.data.model.raw

import com.google.gson.annotations.SerializedName

// A gem as the backend lists it: my gems, and the items of the shared gem list
class RawGem(
    val id: String? = null,
    val name: String? = null,
    // null when the caller does not own the gem (no lock state)
    @SerializedName("locked") val isLocked: Boolean? = null,
    @SerializedName("shared") val isShared: Boolean = false,
    @SerializedName("owner") val isOwner: Boolean = false,
    val records: List<RawGemRecord?>? = null,
    // the share of this gem, when it is shared
    @SerializedName("sharing_id") val sharingId: String? = null,
    @SerializedName("owner_email") val ownerEmail: String? = null,
    @SerializedName("peer_email") val peerEmail: String? = null,
    val notifications: Boolean? = null
)
