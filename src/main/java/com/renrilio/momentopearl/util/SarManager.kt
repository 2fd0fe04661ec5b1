/*
 * Launches activities for a result and routes each result back to the callback registered under
 * its request code. start builds or accepts an Intent and picks a request code, reserving one from
 * a counter when 0 is passed. It then calls startActivityForResult and records the callback
 * together with a weak reference to the launching activity. The host must forward onActivityResult
 * here, which runs the callback unless that activity is finishing and then removes the entry. The
 * entry table and counter live in the companion object, so every SarManager in the process shares
 * them.
 */
package com.renrilio.momentopearl.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Parcelable
import android.util.SparseArray

import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Процесс начинается со старта активити.
 * После завершения активити, берем его результат, ищем через requestCode в ранее вызванных коллбеках, и если нашли и активити не завершается - возвращаем данные из результата в этот коллбек.
 * Можно также указать requestCode - если он равен 0, код резервируется автоматически.
 */
class SarManager(val activity: Activity) {

  /**
   * When non-null, dropAll drops the codes in this set even if their entry belongs to another live
   * activity, and dropEntry removes codes from it.
   */
  private var foreignRunners: MutableSet<Int>? = null

  fun start(activityClass: Class<*>, args: Map<String, Any?>? = null, callback: ResultCallback): Boolean {
    val intent = Intent(activity, activityClass)
    // Values are matched in order: Boolean first, then any Number as Serializable, then null or
    // String, then other Serializable, then Parcelable. A value of any other type is silently left
    // out, and null always lands in the String branch.
    args?.forEach { (key, value) ->
      when {
        value is Boolean -> intent.putExtra(key, value)
        value is Number  -> intent.putExtra(key, value as Serializable)
        value == null || value is String -> intent.putExtra(key, value as String?)
        value == null || value is Serializable -> intent.putExtra(key, value as Serializable?)
        value is Parcelable -> intent.putExtra(key, value)
      }
    }
    return start(intent, callback)
  }

  fun start(intent: Intent?, callback: ResultCallback): Boolean {
    return start(intent, 0, callback)
  }

  /**
   * The entry is stored only after startActivityForResult returns. An ActivityNotFoundException
   * therefore leaves no entry and yields false. An explicit non-zero code replaces any existing
   * entry that uses the same code.
   */
  fun start(intent: Intent?, requestCode: Int, callback: ResultCallback): Boolean {
    val reservedRequestCode = if (requestCode == 0) reserveRequestCode() else requestCode

    return try {
      activity.startActivityForResult(intent, reservedRequestCode)
      entries.put(reservedRequestCode, Entry(WeakReference(activity), callback))
      true
    } catch (e: ActivityNotFoundException) {
      false
    }
  }


  private fun dropEntry(requestCode: Int) {
    val entry = entries[requestCode]
    if (entry != null) {
      entry.clear()
      entries.remove(requestCode)
    }
    foreignRunners?.remove(requestCode)
  }

  
  fun dropAll() {
    if (entries.size() == 0) return
    // Iterates over a clone because dropEntry removes from entries during the loop.
    val clones = entries.clone()
    val size = clones.size()
    for (i in 0 until size) {
      val requestCode = clones.keyAt(i)
      val activity = clones.valueAt(i).activityRef?.get()

      // Entries owned by another live activity are kept unless their code is in foreignRunners.
      // Entries owned by this activity, or whose reference is cleared or collected, are dropped.
      if (activity != null && activity != this.activity) {
        val foreignRunner = foreignRunners?.contains(requestCode) ?: false
        if (foreignRunner) {
          dropEntry(requestCode)
        } else {
          // ignore this entry
        }
      } else {
        dropEntry(requestCode)
      }
    }
  }


  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    val entry = entries[requestCode]

    if (entry == null) {
      return false
    }

    var activityFinishing = false

    // A collected activity counts as not finishing, so its callback still runs.
    val activity = entry.activityRef?.get()
    if (activity != null) {
      activityFinishing = activity.isFinishing
    }

    val notFinishing = !activityFinishing
    if (notFinishing) {
      entry.callback(resultCode, data)
    }
    // The entry is removed whether or not the callback ran, so each result is delivered at most
    // once.
    dropEntry(requestCode)
    return notFinishing
  }
  

  companion object {
    /**
     * Post-increment: the first call returns 1000 and the next returns 1001.
     */
    fun reserveRequestCode() = requestCodesCounter++

    
    private class Entry(var activityRef: WeakReference<Activity>?, var callback: ResultCallback) {
      
      fun clear() { 
        activityRef = null 
      }
    }

    /**
     * Keyed by request code and shared by all SarManager instances.
     */
    private val entries = SparseArray<Entry>()

    private var requestCodesCounter = 1000
  }
}

private typealias ResultCallback = (resultCode: Int, data: Intent?) -> Unit
