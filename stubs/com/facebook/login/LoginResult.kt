// Stand-in for com.facebook.login.LoginResult: only the called members.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
