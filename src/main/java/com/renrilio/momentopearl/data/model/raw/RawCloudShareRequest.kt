package com.renrilio.momentopearl.data.model.raw

import com.google.gson.annotations.SerializedName

// A pending request to share a gem with the caller; from is the owner's email
class RawCloudShareRequest(
    val id: String? = null,
    val from: String? = null,
    @SerializedName("gem_name") val gemName: String? = null
)
