/*
 * A fun interface, so a Kotlin lambda can be passed where one is expected.
 */
package com.renrilio.momentopearl.ui.base

/**
 * Asked by BaseActivity on a back press; returning true consumes the press. It is handed itself,
 * so it can remove itself.
 */
fun interface BackPressInterceptor {
    fun intercept(interceptor: BackPressInterceptor): Boolean
}
