/*
 * Saves each item's expansion flag under its asKey() value, so that restore can put the flags back
 * on a rebuilt list.
 */
package com.renrilio.momentopearl.util

class ExpansionStorage {
	private val mExpansionMap = hashMapOf<String, Boolean>()

	fun store(items: List<Expandable>) {
		// An empty list keeps the earlier saved state instead of wiping it.
		if (items.isEmpty()) return
		mExpansionMap.clear()
		items.forEach { item ->
			mExpansionMap[item.asKey()] = item.expansion
		}
	}

	fun restore(items: List<Expandable>) {
		items.forEach { item ->
			mExpansionMap[item.asKey()]?.let {
				item.expansion = it
			}
		}
	}

	interface Expandable {
		fun asKey(): String
		var expansion: Boolean
	}
}
