/*
 * Lists records delivered by PublicGemListController in a vertical RecyclerView, reusing the
 * gem-list layout. The controller pushes records through the link's setRecordList, which refills
 * the adapter and updates the empty-list message. Taps open playback, and removals pass through a
 * yes/no dialog before reaching the controller. The link is attached in onCreate, and the
 * controller is detached in onDestroy, with no adapter detach.
 */
package com.renrilio.momentopearl.ui.gemlist

import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.PublicGemListController
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ActivityGemsBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.NoAnswerButton
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.YesAnswerButton
import com.renrilio.momentopearl.util.showIf

class PublicGemListActivity : BaseActivity<ActivityGemsBinding>() {
    private val mAdapter = object : PublicGemListAdapter() {
        override fun onRecordClick(index: Int) {
            // Passes the adapter's records() and the tapped position as the start index.
            PlaybackActivity.start(this@PublicGemListActivity, records(), index)
        }

        // This dialog has no subtitle, unlike the gem screen's record removal. confirm reaches the
        // controller only if the user picks yes.
        override fun onRemoveRecord(record: GemRecord, confirm: () -> Unit) {
            @Suppress("DEPRECATION")
            ConfirmDialog(this@PublicGemListActivity)
                .title(getString(R.string.remove_record_dialog_title, Util.shortenText(record.title)))
                .button(YesAnswerButton(true) { mController.removeRecord(record, confirm) })
                .button(NoAnswerButton())
                .show()
        }
    }

    private val mControllerLink = object : PublicGemListController.Link() {
        override val activity: PublicGemListActivity get() = this@PublicGemListActivity

        // Refills the adapter first, so the empty check below counts the new records.
        override fun setRecordList(records: List<GemRecord>) {
            mAdapter.updateRecords(records)
            checkEmptyGemList()
        }
    }

    internal val mController = PublicGemListController()

    override fun inflate(): Pair<ActivityGemsBinding, LinearLayout> {
        return ActivityGemsBinding.inflate(layoutInflater).let { it to it.root }
    }

    /**
     * Same visibility rule as the gem screen, but with the public-list empty text.
     */
    internal fun checkEmptyGemList() {
        val isEmpty = mAdapter.itemCount == 0
        mBinding.emptyListTitle.showIf(isEmpty)
        mBinding.emptyListTitle.setText(R.string.public_gems_empty)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.gemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mBinding.gemList.adapter = mAdapter
        mController.attach(mControllerLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        mController.detach()
    }
}
