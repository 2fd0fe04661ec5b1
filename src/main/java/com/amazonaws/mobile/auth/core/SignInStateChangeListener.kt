/*
 * IdentityManager calls onUserSignedIn after each successful federate and onUserSignedOut after
 * signOut.
 */
package com.amazonaws.mobile.auth.core

/** Told on the main thread when the IdentityManager signs a user in or out. */
interface SignInStateChangeListener {
    fun onUserSignedIn()
    fun onUserSignedOut()
}
