// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory (aws-android-sdk-lambda
// is not on Maven Central): a proxy whose @LambdaFunction methods POST their argument as JSON to
// {lambda endpoint of the region}/2015-03-31/functions/{functionName}/invocations, the Lambda Invoke
// API's shape, with the caller's Cognito identity id in the x-amz-cognito-identity-id header.
package com.amazonaws.mobileconnectors.lambdainvoker

import android.content.Context
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class LambdaInvokerFactory private constructor(private val mRegion: Regions, private val mCredentials: CognitoCredentialsProvider) {

    class Builder {
        private var mRegion: Regions? = null
        private var mCredentials: CognitoCredentialsProvider? = null

        fun context(context: Context) = this
        fun region(region: Regions) = apply { mRegion = region }
        fun credentialsProvider(provider: CognitoCredentialsProvider) = apply { mCredentials = provider }
        fun build() = LambdaInvokerFactory(mRegion!!, mCredentials!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> build(clazz: Class<T>, binder: LambdaJsonBinder): T =
        Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { _, method, args ->
            val name = method.getAnnotation(LambdaFunction::class.java).functionName
            // The endpoint is read the way AmazonWebServiceClient.setRegion reads it: the first
            // scheme is dropped, and https is used unless another one follows.
            val endpoint = Region.getRegion(mRegion).getServiceEndpoint("lambda").substringAfter("://")
            val base = if (endpoint.contains("://")) endpoint else "https://$endpoint"
            val connection = URL("$base/2015-03-31/functions/${URLEncoder.encode(name, "UTF-8")}/invocations")
                .openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // Only the identity id header goes out, whereas the SDK signs each request with
            // Signature Version 4 from the provider's credentials.
            connection.setRequestProperty("x-amz-cognito-identity-id", mCredentials.identityId)
            connection.outputStream.use { it.write(binder.serialize(args?.firstOrNull())) }
            // Any status other than 200 throws IllegalStateException, and a function error sent
            // with status 200 is read as a normal result; the SDK raises LambdaFunctionException
            // for such errors.
            if (connection.responseCode != 200)
                throw IllegalStateException("Lambda $name answered ${connection.responseCode}")
            binder.deserialize(connection.inputStream.use { it.readBytes() }, method.returnType)
        } as T
}
