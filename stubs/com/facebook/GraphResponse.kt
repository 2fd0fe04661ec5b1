// Stand-in for com.facebook.GraphResponse and FacebookRequestError: only the called members.
package com.facebook

class GraphResponse(val error: FacebookRequestError?)

class FacebookRequestError(val exception: FacebookException)
