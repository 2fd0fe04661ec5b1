package com.renrilio.momentopearl.data.model.raw

import com.google.gson.annotations.SerializedName

// A record of a gem as the backend sends it; date is in milliseconds since the epoch
class RawGemRecord(
    val id: String? = null,
    val type: String = "",
    val text: String? = null,
    val title: String? = null,
    val date: Long? = null,
    val file: String? = null,
    @SerializedName("public") val isPublic: Boolean? = null
)
