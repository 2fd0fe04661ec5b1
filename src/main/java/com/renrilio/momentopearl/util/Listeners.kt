/*
 * Holds an ordered set of listeners and calls each one through a lambda the caller gives. register
 * skips a listener already present (by equals), and unregister of an absent one does nothing.
 */
package com.renrilio.momentopearl.util

/**
 * Listeners notified in the order they registered; a listener registers once.
 */
class Listeners<T> {
    private val mListeners = ArrayList<T>()

    fun register(listener: T) {
        if (!mListeners.contains(listener)) mListeners.add(listener)
    }

    fun unregister(listener: T) {
        mListeners.remove(listener)
    }

    /**
     * Runs over a copy, so a listener may register or unregister while being notified.
     */
    fun notify(proc: (T) -> Unit) {
        ArrayList(mListeners).forEach(proc)
    }

    fun clear() = mListeners.clear()
}
