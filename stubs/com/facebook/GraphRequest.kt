// Stand-in for com.facebook.GraphRequest: the me-request answers from the access token's own data.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(private val mAccessToken: AccessToken?, private val mCallback: GraphJSONObjectCallback) {
    var parameters = Bundle()

    fun executeAsync() {
        // No request is sent and the parameters are ignored: the answer carries only the token's
        // user name.
        Handler(Looper.getMainLooper()).post {
            val me = JSONObject()
            mAccessToken?.userName?.let { me.put("name", it) }
            mCallback.onCompleted(me, GraphResponse(null))
        }
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
