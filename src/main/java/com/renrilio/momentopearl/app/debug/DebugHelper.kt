package com.renrilio.momentopearl.app.debug

import com.renrilio.momentopearl.ui.MainActivity

/**
 * Debug tools, supplied by an App subclass through createDebugHelper.
 */
interface DebugHelper {

    /**
     * Adds the debug tools to the main screen's drawer. A tool reports what it asks for as
     * (tag, value), e.g. ("EMULATE NFC", gem id) for a tag to emulate.
     */
    fun insertDrawer(activity: MainActivity, callback: (tag: String, value: String) -> Unit)
}
