package com.renrilio.momentopearl.ui.bible

/**
 * The activity that hosts a BaseBibleFragment.
 */
interface BibleFragmentOwner
