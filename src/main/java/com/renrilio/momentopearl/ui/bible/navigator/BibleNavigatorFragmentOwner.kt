/*
 * Extends BibleFragmentOwner, so an activity implementing it can host a BaseBibleFragment and
 * receive the entry picked in the navigator.
 */
package com.renrilio.momentopearl.ui.bible.navigator

import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.renrilio.momentopearl.ui.bible.BibleFragmentOwner

interface BibleNavigatorFragmentOwner : BibleFragmentOwner {
    /** An entry was picked in the navigator, to be played. */
    fun onNavigatorEntrySelected(entry: BibleEntry)
}
