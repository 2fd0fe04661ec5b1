// Stand-in for com.facebook.FacebookException: only the called members.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
