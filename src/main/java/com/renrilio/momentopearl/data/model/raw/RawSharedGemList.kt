package com.renrilio.momentopearl.data.model.raw

import com.google.gson.annotations.SerializedName

// The caller's shared gems: those it shares out, and those shared with it
class RawSharedGemList(
    val owned: List<RawGem>? = null,
    @SerializedName("not_owned") val notOwned: List<RawGem>? = null
)
