package com.renrilio.momentopearl.ui.gemlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.gem.SharedGemItem
import com.renrilio.momentopearl.databinding.ViewSharedGemsItemBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.BaseBottomDialog
import com.renrilio.momentopearl.util.onClick

class SharedGemListDialog(
    activity: BaseActivity<*>,
    private val gems: List<SharedGemItem>,
    private val onGemSelected: (SharedGemItem) -> Unit
) : BaseBottomDialog(activity, R.layout.view_shared_gems_dialog) {
    override val fullScreen: Boolean = true

    //recycler adapter
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        // The adapter is built on first access with LazyThreadSafetyMode.NONE, which does no
        // locking, so it must only be touched from a single thread.
        object : RecyclerView.Adapter<InnerViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): InnerViewHolder {
                val frame = ViewSharedGemsItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return InnerViewHolder(frame)
            }

            override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
                // gems is fixed when the dialog is created and the adapter is never notified of
                // changes, so the rows reflect the list as it was passed in.
                holder.bind(gems[position])
            }

            override fun getItemCount(): Int = gems.size

        }
    }

    inner class InnerViewHolder(frame: ViewSharedGemsItemBinding) :
        RecyclerView.ViewHolder(frame.root) {
        /**
         * Assigned in bind, so the click handler registered in init reports the item currently
         * shown in this row.
         */
        lateinit var item: SharedGemItem
        val title = frame.title
        val subtitle = frame.subtitle

        init {
            frame.root.onClick {
                // The callback runs before dismiss(), so the selection is delivered even though
                // the dialog closes right after.
                onGemSelected(item)
                dismiss()
            }
        }

        fun bind(gem: SharedGemItem) {
            item = gem
            title.text = gem.name
            // isOwner chooses between the owner and non-owner string templates, and gem.peer fills
            // the argument of whichever template is chosen.
            subtitle.text = if (gem.isOwner) this@SharedGemListDialog.activity.getString(
                R.string.gem_select_shared_gem_owner,
                gem.peer
            )
            else this@SharedGemListDialog.activity.getString(
                R.string.gem_select_shared_gem_not_owner,
                gem.peer
            )
        }
    }

    //recycler
    private val recycler: RecyclerView
        get() = scrollFrame.findViewById<RecyclerView>(R.id.recycler)!!

    /**
     * The recycler getter looks up R.id.recycler inside scrollFrame on every access and throws a
     * NullPointerException if the view is absent.
     */
    override fun getBottomContainer(): RecyclerView = recycler

    override fun onFirstVisibilityDispatch() {
        // The layout manager and adapter are set before the base method runs, so the list already
        // has its rows when the base class continues.
        recycler.also {
            it.layoutManager = LinearLayoutManager(
                it.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            it.adapter = adapter
        }
        super.onFirstVisibilityDispatch()
    }

}
