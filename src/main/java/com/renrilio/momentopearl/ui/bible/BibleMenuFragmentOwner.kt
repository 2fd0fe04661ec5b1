/*
 * Extends BibleFragmentOwner with a callback for menu taps from the hosted fragment.
 */
package com.renrilio.momentopearl.ui.bible

interface BibleMenuFragmentOwner : BibleFragmentOwner {
    /** A menu item (by its view id) was tapped. */
    fun menuItemSelected(id: Int)
}
