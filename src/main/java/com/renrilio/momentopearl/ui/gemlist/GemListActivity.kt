/*
 * Shows the user's gems in a vertical list and turns each adapter action into work for the
 * controller. Some actions are direct controller calls. Others first open a dialog or text-prompt
 * activity whose positive answer then calls the controller. The controller reports back through a
 * link object, whose setGemList pushes the new list into the adapter and rechecks the empty-list
 * message. The link is attached in onCreate after the adapter is set on the RecyclerView, and both
 * adapter and controller are detached in onDestroy.
 */
package com.renrilio.momentopearl.ui.gemlist

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.controller.GemListController
import com.renrilio.momentopearl.data.model.gem.Gem
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.databinding.ActivityGemsBinding
import com.renrilio.momentopearl.ui.QueryTextActivity
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.nfc.NfcCopyGemActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.AnswerButton
import com.renrilio.momentopearl.util.CancelAnswerButton
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.NoAnswerButton
import com.renrilio.momentopearl.util.OkAnswerButton
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.YesAnswerButton
import com.renrilio.momentopearl.util.showIf

class GemListActivity : BaseActivity<ActivityGemsBinding>() {
    /**
     * Adapter subclass whose callbacks are this screen's handlers. They read mController only when
     * a callback fires, by which time every property of the activity is set.
     */
    private val mAdapter = object : GemListAdapter(this@GemListActivity) {
        override fun onLockGem(gem: Gem) {
            mController.lockGem(gem)
        }

        // The confirm callback is handed to the controller untouched. A cancelled prompt or a null
        // result text leaves it uncalled.
        override fun onRenameGem(gem: Gem, confirm: () -> Unit) {
            @Suppress("DEPRECATION")
            QueryTextActivity.start(
                activity,
                QueryTextActivity.Options(R.string.rename_gem_title, getString(R.string.rename_gem_hint, gem.name))
                    .oldText(gem.name).singleline().buttonText(R.string.rename_button)
            ) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    QueryTextActivity.getResultText(data)?.let { newName ->
                        mController.renameGem(gem, newName, confirm)
                    }
                }
            }
        }

        // Prefills the prompt with the last email used. That email lives in the companion object,
        // so it is shared by every instance of this activity in the process.
        override fun onShareGem(gem: Gem) {
            @Suppress("DEPRECATION")
            QueryTextActivity.start(
                activity,
                QueryTextActivity.Options(R.string.gem_share_to_title, getString(R.string.gem_share_to_hint))
                    .oldText(recentSharingEmail).asEmail().singleline().buttonText(R.string.action_share)
            ) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val peerEmail = QueryTextActivity.getResultText(data)
                    if (peerEmail != null) {
                        // Stored before the request is sent, so the address is remembered whether
                        // or not the share then succeeds.
                        recentSharingEmail = peerEmail
                        // Dialog is prepared up front and shown once sharing succeeds
                        val dialog = ConfirmDialog(this@GemListActivity)
                            .title(R.string.gem_share_request_success_title)
                            .subtitle(getString(R.string.gem_share_request_success_subtitle, peerEmail))
                            .button(OkAnswerButton())
                        mController.shareGem(gem, peerEmail, dialog::show)
                    }
                }
            }
        }

        // Asks before ending a share. The adapter gives this callback no confirm, so on yes the
        // controller's refresh is passed as the completion callback instead.
        override fun onStopShareGem(gem: Gem) {
            @Suppress("DEPRECATION")
            ConfirmDialog(activity)
                .title(gem.name)
                .subtitle(getString(R.string.gem_share_stop_subtitle, gem.sharingPeer))
                .button(AnswerButton(R.string.gem_share_stop_yes_button, true) {
                    mController.stopShareGem(gem, mController::refresh)
                })
                .button(CancelAnswerButton())
                .show()
        }

        override fun onToggleSharingNotifications(gem: Gem, callback: () -> Unit) {
            mController.toggleSharedGemNotifications(gem, callback)
        }

        // The confirm callback reaches the controller only if the user picks yes. Picking no drops
        // it, and the adapter's follow-up never runs.
        override fun onRemoveGem(gem: Gem, confirm: () -> Unit) {
            @Suppress("DEPRECATION")
            ConfirmDialog(activity)
                .title(getString(R.string.remove_gem_dialog_title, Util.shortenText(gem.name)))
                .subtitle(R.string.remove_item_dialog_subtitle)
                .button(YesAnswerButton(true) { mController.removeGem(gem, confirm) })
                .button(NoAnswerButton())
                .show()
        }

        // Playback gets the gem's whole record list plus the tapped index into it.
        override fun onRecordClick(gem: Gem, index: Int) {
            PlaybackActivity.start(activity, gem.records, index)
        }

        override fun onRecordStar(gem: Gem, record: GemRecord) {
            mController.starRecord(gem, record)
        }

        override fun onRemoveRecord(gem: Gem, record: GemRecord, confirm: () -> Unit) {
            @Suppress("DEPRECATION")
            ConfirmDialog(activity)
                .title(getString(R.string.remove_record_dialog_title, Util.shortenText(record.title)))
                .subtitle(R.string.remove_item_dialog_subtitle)
                .button(YesAnswerButton(true) { mController.removeRecord(gem, record, confirm) })
                .button(NoAnswerButton())
                .show()
        }

        override fun onRenameRecord(gem: Gem, record: GemRecord, confirm: () -> Unit) {
            @Suppress("DEPRECATION")
            QueryTextActivity.start(
                activity,
                QueryTextActivity.Options(R.string.rename_gem_record_title, getString(R.string.rename_gem_record_hint, record.title))
                    .oldText(record.title).singleline().buttonText(R.string.rename_button)
            ) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    QueryTextActivity.getResultText(data)?.let { newTitle ->
                        mController.renameRecord(gem, record, newTitle, confirm)
                    }
                }
            }
        }

        // from and to are passed as the adapter gives them, with no bounds check here.
        override fun onSwapRecords(gem: Gem, from: Int, to: Int) {
            mController.swapRecords(gem, from, to)
        }

        // Opens the NFC copy screen with the gem id under the key "tag ID" plus its name. Only a
        // RESULT_OK return reloads the list, and any other result changes nothing.
        override fun onGemLongClick(gem: Gem) {
            sarManager.start(
                NfcCopyGemActivity::class.java, mapOf("tag ID" to gem.id, "name" to gem.name)
            ) { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    mController.refresh()
                }
            }
        }
    }

    /**
     * Callback object through which the controller reaches this screen. activity is a getter
     * returning this activity instance.
     */
    private val mControllerLink = object : GemListController.Link() {
        override val activity: GemListActivity get() = this@GemListActivity

        // The empty message depends on the adapter's item count, so it must be rechecked after
        // each list update.
        override fun setGemList(gems: List<Gem>) {
            mAdapter.updateGems(gems)
            checkEmptyGemList()
        }
    }

    /**
     * Created with the activity but only wired to the link when onCreate calls attach.
     */
    internal val mController = GemListController()

    override fun inflate(): Pair<ActivityGemsBinding, LinearLayout> {
        return ActivityGemsBinding.inflate(layoutInflater).let { it to it.root }
    }

    /**
     * Shows the empty-list title only when the adapter holds no items. The text is set on every
     * call, visible or not.
     */
    internal fun checkEmptyGemList() {
        val isEmpty = mAdapter.itemCount == 0
        mBinding.emptyListTitle.showIf(isEmpty)
        mBinding.emptyListTitle.setText(R.string.gems_empty)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.gemList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mBinding.gemList.adapter = mAdapter
        // Attached last, so any list the controller delivers lands in an adapter already set on
        // the RecyclerView.
        mController.attach(mControllerLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Adapter and controller are released after the base class has run its own teardown.
        mAdapter.detach()
        mController.detach()
    }

    companion object {
        /**
         * Kept in the companion so it outlives a single activity instance. It is not written to
         * saved state, so it is lost when the process ends.
         */
        var recentSharingEmail = ""
    }
}
