/*
 * Builds a bottom-sheet menu of titled, optionally iconed rows from a list of Item objects.
 * Callers construct it with an optional title and subtitle and add rows through setItems. When
 * setupContent runs, it shows each header text only if that text is non-null and attaches a
 * vertical RecyclerView to a lazily created adapter. Each view holder stores its item's callback
 * when bound, and a tap runs that callback and then dismisses the dialog.
 */
package com.renrilio.momentopearl.util

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ViewMenuDialogBinding
import com.renrilio.momentopearl.databinding.ViewMenuDialogItemBinding
import com.renrilio.momentopearl.ui.base.BaseActivity

import kotlin.LazyThreadSafetyMode

class MenuBottomDialog(
  activity: BaseActivity<*>, 
  private val title: String?, 
  private val subtitle: String?) : 
    BaseBottomDialog(activity, R.layout.view_menu_dialog) {

  /**
   * Backing list read directly by the adapter. setItems appends to it rather than replacing it, so
   * two calls concatenate both lists in order.
   */
  private val items_ = ArrayList<Item>()


  /**
   * Returns the dialog itself so construction and setItems can be chained.
   */
  fun setItems(items: List<Item>) = apply {
    items_ += items
  }


  override fun setupContent(frame: View) {
    val binding = ViewMenuDialogBinding.bind(frame)

    title?.let { 
      binding.dialogTitle.text = it
      binding.dialogTitle.show()
    }
    
    subtitle?.let { 
      binding.dialogSubtitle.text = it
      binding.dialogSubtitle.show()
    }

    binding.recycler.layoutManager = LinearLayoutManager(
      frame.context, RecyclerView.VERTICAL, false)
    binding.recycler.adapter = adapter
  }


  /**
   * The adapter is created on first access, which happens in setupContent. NONE mode does no
   * locking, so that first access must not race across threads.
   */
  private val adapter by lazy(LazyThreadSafetyMode.NONE) { object : RecyclerView.Adapter<InnerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
      val binding = ViewMenuDialogItemBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
      return InnerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
      // Adapter positions index items_ directly, so the rows follow the order in which items were
      // appended.
      val item = items_[position]
      holder.bind(item)
    }

    override fun getItemCount() = items_.size
  } }


  /**
   * Declared inner so the click handler can call the enclosing dialog's dismiss().
   */
  inner class InnerViewHolder(frame: ViewMenuDialogItemBinding) : RecyclerView.ViewHolder(frame.root) {

    init {
      // The listener is installed once per holder and reads callback at tap time. A recycled
      // holder therefore runs the callback of the item it was last bound to.
      frame.root.onClick {
        callback?.invoke()
        dismiss()
      } 
    }

    val title = frame.title

    
    var callback: (() -> Unit)? = null

    fun bind(item: Item) {
      title.setText(item.titleResId)
      // An iconResId of 0 passes no start drawable, which is the same case that the gravity line
      // centres.
      title.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0)
      callback = item.callback

      // center if no icon
      title.gravity = if (item.iconResId == 0) Gravity.CENTER else Gravity.CENTER_VERTICAL

      // Non-destructive rows reset the foreground to null, so a recycled holder does not keep the
      // tint left by a previous destructive item.
      itemView.foreground = if (item.isDestructive) {
        ColorDrawable(itemView.context.getColor(R.color.bg_bottom_dialog_destructive_tint))
      } else { null }
    }
  }
  

  class Item(
    @DrawableRes val iconResId: Int, 
    @StringRes val titleResId: Int,
    val callback: (() -> Unit)?) {

    
    /**
     * The setter is private, so only destructive() can change this flag, and it can only set it to
     * true.
     */
    var isDestructive = false
      private set
    
    
    fun destructive() = apply { 
      isDestructive = true
    }
  }
}
