/*
 * Invokes one AWS Lambda function through a proxy built by LambdaInvokerFactory, with credentials
 * from the default IdentityManager set up by AuthHelper. The proxy is built on first use and
 * cached in mCalls; reset drops it so the next call builds a new one. A custom binder returns the
 * raw response text, which invokeLambda parses with Gson into a ResponseEnvelope of the requested
 * type. The inline overloads build that Gson Type from reified type arguments.
 */
package com.renrilio.momentopearl.util.helper

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.auth.core.IdentityManager
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaJsonBinder
import com.amazonaws.regions.Regions
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App.Companion.app
import com.renrilio.momentopearl.data.model.raw.ResponseEnvelope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@Suppress("unused", "HasPlatformType")
object LambdaHelper {
    private const val TAG = "LambdaHelper"

    val sGson = Gson()

    private var mCalls: LambdaCalls? = null
    private val mBinder = object : LambdaJsonBinder() {

        // Ignores clazz and returns the body's lines joined by single spaces, e.g. "{\n\"a\":1\n}"
        // becomes "{ \"a\":1 }", cast to T; the cast matches because main returns String. Null
        // content gives null.
        override fun <T> deserialize(content: ByteArray?, clazz: Class<T>?): T?
        {
            content?.let {
                val result = ByteArrayInputStream(content).bufferedReader().readLines().joinToString(" ")
                Timber.tag(TAG).d("Result: $result")

                return result as T
            }
            return null
        }
    }

    private fun createLambdaCalls(): LambdaCalls {

        // Takes the credentials provider current at build time; a new one is picked up only after
        // reset.
        val credentialsProvider: CognitoCachingCredentialsProvider =
            IdentityManager.getDefaultIdentityManager().underlyingProvider

        val lambdaFactory = LambdaInvokerFactory.builder()
            .context(app())
            .region(Regions.fromName(app().getString(R.string.aws_region)))
            .credentialsProvider(credentialsProvider)
            .build()

        mCalls = lambdaFactory.build(LambdaCalls::class.java, mBinder)
        return mCalls!!
    }

    @Synchronized
    internal fun getLambdaCalls(): LambdaCalls {
        return mCalls ?: createLambdaCalls()
    }

    internal interface LambdaCalls {
        /**
         * Each call to main invokes this function with params serialized as JSON by the binder.
         */
        @LambdaFunction(functionName = "arn:aws:lambda:us-east-1:123456789012:function:renrilio_new:android")
        fun main(params: Map<String, String?>): String?
    }

    /**
     * Any exception thrown while invoking or parsing yields null, the same result as a null
     * response. The cast to ResponseEnvelope<T> is unchecked.
     */
    suspend fun <T> invokeLambda(params: Map<String, String?>, type: Type) : ResponseEnvelope<T>?
    {
        return withContext(Dispatchers.IO) {
            try
            {
                Timber.tag(TAG).d("Query: $params")
                getLambdaCalls().main(params)?.let {
                    sGson.fromJson(it, type) as ResponseEnvelope<T>
                }
            }
            catch (e: Exception)
            {
                null
            }
        }
    }

    suspend inline fun <reified T: Any?> invokeLambda(params: Map<String, String?>) : ResponseEnvelope<T>?
    {
        // The anonymous TypeToken captures the reified T, e.g. T = Foo yields
        // ResponseEnvelope<Foo>.
        val userType = object : TypeToken<T>() {}.type
        val objectType: Type = com.google.gson.reflect.TypeToken.getParameterized(ResponseEnvelope::class.java, userType).type

        return invokeLambda(params, objectType)
    }

    suspend inline fun <reified T: Any> invokeListLambda(params: Map<String, String?>) : ResponseEnvelope<List<T>>?
    {
        // T::class.java drops any type arguments of T, e.g. invokeListLambda<Foo> parses
        // ResponseEnvelope<List<Foo>>.
        val type1: Type = com.google.gson.reflect.TypeToken.getParameterized(List::class.java, T::class.java).type
        val listType: Type = com.google.gson.reflect.TypeToken.getParameterized(ResponseEnvelope::class.java, type1).type

        return invokeLambda(params, listType)
    }

    @Synchronized
    fun reset() {
        mCalls = null
    }

    suspend fun invokeVoidLambda(params: Map<String, String?>) : ResponseEnvelope<Any?>? {
        // The payload type is Any, so Gson fills it with maps, lists or primitives.
        val userType = object : TypeToken<Any>() {}.type
        val objectType: Type = com.google.gson.reflect.TypeToken.getParameterized(ResponseEnvelope::class.java, userType).type

        return invokeLambda(params, objectType)
    }
}
