// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction (aws-android-sdk-lambda is
// not on Maven Central): names the Lambda function an interface method invokes.
package com.amazonaws.mobileconnectors.lambdainvoker

/**
 * Unlike the SDK's annotation, functionName here has no default.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class LambdaFunction(val functionName: String)
