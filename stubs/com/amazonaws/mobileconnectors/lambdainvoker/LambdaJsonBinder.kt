// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaJsonBinder (aws-android-sdk-lambda is
// not on Maven Central): turns the call's argument into the JSON body and the answer into the result.
package com.amazonaws.mobileconnectors.lambdainvoker

import com.google.gson.Gson

open class LambdaJsonBinder {
    open fun serialize(obj: Any?): ByteArray = Gson().toJson(obj).toByteArray()

    open fun <T> deserialize(content: ByteArray?, clazz: Class<T>?): T? =
        content?.let { Gson().fromJson(String(it), clazz) }
}
