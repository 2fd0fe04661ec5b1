/*
 * Shows the toolbar title in a separate TextView with id toolbar_title, found in the parent
 * layout, instead of the built-in title. Util.customFont is applied to that view once, before the
 * first text is set.
 */
package com.renrilio.momentopearl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.util.Util

class Toolbar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : androidx.appcompat.widget.Toolbar(context, attrs) {
  
  /**
   * Looked up on first use; the parent must be a ViewGroup that holds this view, or the lookup
   * throws.
   */
  private val mTitle by lazy(LazyThreadSafetyMode.NONE) {
    (parent as ViewGroup).findViewById<TextView>(R.id.toolbar_title)!!
  }
  
  private var mTypefaceSet = false
  private fun ensureTypefaceSet() {
    if (mTypefaceSet) {
      return
    }
    mTitle.typeface = Util.customFont
    mTypefaceSet = true
  }
  
  /**
   * super.setTitle is not called.
   */
  override fun setTitle(title: CharSequence?) {
    ensureTypefaceSet()
    mTitle.text = title
  }
  
}
