/*
 * Both values default to null, so an empty result carries neither.
 */
package com.renrilio.momentopearl.data.model.gem

// A gem's latest record as read from the backend, or the backend's message when the read failed
class LatestGemRecordInfo(val record: GemRecord? = null, error: String? = null) {
    val errorMessage: String? = error
}
