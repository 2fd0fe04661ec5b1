/*
 * Both start at zero and are open, so subclasses may override them.
 */
package com.renrilio.momentopearl.data.model

/**
 * What a player plays: its length and the position reached in it, both in milliseconds.
 */
open class BasePlayerEntry {
    open var duration: Int = 0
    open var played: Int = 0
}
