/*
 * Exercises the gem list, its records, public gems and sharing between two accounts through the
 * real screens under Robolectric. A test signs in, writes gems through TestHost, opens the list
 * from MainActivity, and then drives taps and menus. It confirms each change in two places: in the
 * backend through raw, and in the visible rows through the view bindings. refresh reloads the list
 * the same way the screen does and blocks until the adapter reports the change, so later row
 * lookups see the new data. Text input goes through QueryTextActivity via query, and sharing tests
 * switch between two linked users to play both sides.
 */
package com.renrilio.momentopearl.gems

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.TestHost
import com.renrilio.momentopearl.TestHost.back
import com.renrilio.momentopearl.TestHost.idle
import com.renrilio.momentopearl.TestHost.linkedUser
import com.renrilio.momentopearl.TestHost.main
import com.renrilio.momentopearl.TestHost.next
import com.renrilio.momentopearl.TestHost.nextStarted
import com.renrilio.momentopearl.TestHost.playback
import com.renrilio.momentopearl.TestHost.switchTo
import com.renrilio.momentopearl.TestHost.tap
import com.renrilio.momentopearl.TestHost.waitFor
import com.renrilio.momentopearl.TestHost.waitText
import com.renrilio.momentopearl.TestHost.write
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.data.model.gem.SharedGemList
import com.renrilio.momentopearl.data.model.raw.RawGem
import com.renrilio.momentopearl.databinding.ViewGemGroupBinding
import com.renrilio.momentopearl.databinding.ViewGemRecordBinding
import com.renrilio.momentopearl.databinding.ViewPublicGemRecordBinding
import com.renrilio.momentopearl.ui.MainActivity
import com.renrilio.momentopearl.ui.QueryTextActivity
import com.renrilio.momentopearl.ui.gemlist.GemListActivity
import com.renrilio.momentopearl.ui.gemlist.PublicGemListActivity
import com.renrilio.momentopearl.ui.gemlist.RecordAdapter
import com.renrilio.momentopearl.ui.nfc.NfcCopyGemActivity
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GemsTest {
    private fun gems(main: MainActivity): GemListActivity {
        // The bottom bar button only asks for the list screen; the intent it issued is then
        // started as a real activity.
        main.mBinding.bottomGems.performClick()
        return TestHost.start(GemListActivity::class.java, nextStarted(main))
    }

    /**
     * Gives null when no gem with that id is in the fetched list, which the removal checks rely
     * on.
     */
    private fun raw(gem: String): RawGem? = runBlocking { GemManager.getGemList()!!.items!!.find { it.id == gem } }

    /** Reloads the list as the screen does and waits until it shows n gems. */
    private fun refresh(list: GemListActivity, n: Int) {
        var loaded = false
        val adapter = list.mBinding.gemList.adapter!!
        // The observer is registered before refresh is called, so a change reported right away is
        // not missed.
        val observer = object : RecyclerView.AdapterDataObserver() { override fun onChanged() { loaded = true } }
        adapter.registerAdapterDataObserver(observer)
        list.mController.refresh()
        waitFor("list loaded") { loaded }
        adapter.unregisterAdapterDataObserver(observer)
        assertEquals(n, adapter.itemCount)
        // A short idle lets the RecyclerView lay out the new rows before group looks up child
        // views.
        idle(50)
    }

    /**
     * Binds the RecyclerView child at index i, so only rows already laid out can be reached.
     */
    private fun group(list: GemListActivity, i: Int) = ViewGemGroupBinding.bind(list.mBinding.gemList.getChildAt(i))

    private fun query(parent: GemListActivity, text: String) {
        val q = next<QueryTextActivity>(parent)
        idle()
        q.mBinding.textQuery.input.setText(text)
        q.mBinding.textQuery.primaryButton.performClick()
        // back returns to the parent screen with the query screen's result, which carries the
        // typed text.
        back(parent, q)
    }

    @Test
    fun gemActions() {
        TestHost.signIn()
        val list = gems(main())
        waitFor("first load") { list.mBinding.emptyListTitle.isShown } // the layout's gone label already holds the text
        waitText(list, list.getString(R.string.gems_empty))
        write("G1", "one")
        write("G2", "two")
        refresh(list, 2)
        assertEquals(View.GONE, list.mBinding.emptyListTitle.visibility)
        val g1 = group(list, 0)
        // G1 was written without a name, so the row shows the placeholder for an unnamed gem.
        assertEquals(list.getString(R.string.empty_gem_name), g1.gemGroupName.text.toString())

        g1.gemGroupFrame.performClick()
        idle(500)
        // The expand animation needs time: after 500 ms the frame is fully open, and a second tap
        // hides it completely.
        assertEquals(1f, g1.gemGroupExpandFrame.expansion)
        g1.gemGroupFrame.performClick()
        idle(500)
        assertEquals(View.GONE, g1.gemGroupExpandFrame.visibility)

        g1.gemGroupLock.performClick()
        // The lock button changes the stored gem; the list is reloaded before the icon is checked,
        // so the closed icon reflects the stored state.
        waitFor("locked") { raw("G1")!!.isLocked == true }
        refresh(list, 2)
        assertEquals(R.drawable.vector_lock_closed, shadowOf(group(list, 0).gemGroupLock.drawable).createdFromResId)
        group(list, 0).gemGroupLock.performClick()
        waitFor("unlocked") { raw("G1")!!.isLocked == false }

        group(list, 0).gemGroupMenu.performClick()
        tap(list, list.getString(R.string.rename_gem_title))
        query(list, "Renamed")
        // Both the stored name and the row must change, showing that the rename updates the row
        // without a reload.
        waitFor("renamed") { raw("G1")!!.name == "Renamed" && group(list, 0).gemGroupName.text.toString() == "Renamed" }
        refresh(list, 2)
        assertEquals("Renamed", group(list, 0).gemGroupName.text.toString())

        idle(600) // the dismissed menu goes away
        group(list, 1).gemGroupMenu.performClick()
        tap(list, list.getString(R.string.gem_group_menu_remove))
        tap(list, list.getString(R.string.action_yes))
        // The removal must reach both the backend and the adapter; the refresh afterwards confirms
        // that only one gem is loaded back.
        waitFor("removed") { raw("G2") == null && list.mBinding.gemList.adapter!!.itemCount == 1 }
        refresh(list, 1)
    }

    @Test
    fun recordActions() {
        TestHost.signIn()
        // One gem with four records, in the order a, b, c, d.
        write("R1", "a", "b", "c", "d")
        val list = gems(main())
        waitFor("list") { list.mBinding.gemList.adapter!!.itemCount == 1 }
        idle(50)
        group(list, 0).gemGroupFrame.performClick()
        idle(500)
        // A group's records sit in their own nested RecyclerView, reached only after the group is
        // expanded.
        val rv = group(list, 0).gemGroupRecords
        fun row(i: Int) = ViewGemRecordBinding.bind(rv.getChildAt(i))

        row(1).root.performClick()
        val playback = playback(list)
        // Tapping the second record opens playback on that record, whose text is "b".
        waitText(playback, "b")

        row(0).recordRename.performClick()
        query(list, "A1")
        waitFor("renamed") { raw("R1")!!.records!![0]!!.title == "A1" && row(0).recordName.text.toString() == "A1" }
        row(1).recordStar.performClick()
        waitFor("public") { raw("R1")!!.records!![1]!!.isPublic == true }
        // Row 3 holds "d". Removal waits for the yes button of the confirmation, then leaves three
        // records.
        row(3).recordRemove.performClick()
        idle()
        tap(list, list.getString(R.string.action_yes))
        waitFor("removed") { raw("R1")!!.records!!.size == 3 && rv.adapter!!.itemCount == 3 }

        // drag the first record by its handle to the last place and drop it there
        val first = rv.findViewHolderForAdapterPosition(0)!!
        // A press on the handle starts the drag.
        row(0).dragHandle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The test cannot move a finger across the screen, so the adapter's private touch helper
        // and its callback are read by reflection.
        val helper = RecordAdapter::class.java.getDeclaredField("mTouchHelper").apply { isAccessible = true }.get(rv.adapter)
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1)!!)
        // Each onMove carries the same holder one place further, 0 to 1 and then 1 to 2, so A1
        // ends up last.
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(2)!!)
        // Lifting the finger over the list ends the drag; the new order must then be stored as b,
        // c, A1.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle(1000)
        waitFor("moved") { raw("R1")!!.records!!.map { it!!.title } == listOf("b", "c", "A1") }

        refresh(list, 1)
        idle(500)
        // After the reload the group is still open, and the star follows "b", the record made
        // public earlier, to the first row.
        assertEquals(1f, group(list, 0).gemGroupExpandFrame.expansion)
        assertEquals(listOf("b", "c", "A1"), (0 until 3).map { row(it).recordName.text.toString() })
        assertEquals(R.drawable.vector_star_filled, shadowOf(row(0).recordStar.drawable).createdFromResId)
    }

    @Test
    fun failedLoadShowsFailureAndClosesScreen() {
        TestHost.signIn()
        val main = main()
        val network = ProxySelector.getDefault()
        // Every connection that uses the default selector goes through a proxy whose host cannot
        // be resolved, so each request fails.
        ProxySelector.setDefault(object : ProxySelector() { // the network is down
            override fun select(uri: URI?) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 1)))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            val list = gems(main)
            waitText(list, list.getString(R.string.failure_dialog_message))
            tap(list, list.getString(android.R.string.ok))
            // Dismissing the failure dialog closes the list screen.
            assertTrue(list.isFinishing)
        } finally {
            // Restored even when an assertion fails, so later tests get a working network.
            ProxySelector.setDefault(network)
        }
    }

    @Test
    fun copyGemToAnotherTag() {
        TestHost.signIn()
        write("C1", "x", "y")
        runBlocking { GemManager.renameGem("C1", "Mine") }
        val list = gems(main())
        refresh(list, 1)
        // A press with no release, held for over 3 s by the idle below, counts as a long press and
        // opens the copy screen.
        group(list, 0).gemGroupFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(3100)
        val copy = next<NfcCopyGemActivity>(list)
        assertEquals(copy.getString(R.string.copy_gem_hint, "Mine"), copy.mBinding.hint.text.toString())
        TestHost.scan(copy, "C1")
        // Scanning the gem's own tag is refused with a toast; no C2 is created and the screen
        // stays open.
        waitFor("same tag refused") { ShadowToast.getTextOfLatestToast() == copy.getString(R.string.copy_gem_duplicate_gem) }
        assertTrue(raw("C2") == null && !copy.isFinishing)
        TestHost.scan(copy, "C2")
        waitFor("copied") { copy.isFinishing }
        back(list, copy)
        waitFor("copy listed") { list.mBinding.gemList.adapter!!.itemCount == 2 }
        // The copy has the source's record texts in order and its name, Mine.
        assertEquals(listOf("x", "y"), raw("C2")!!.records!!.map { it!!.text })
        assertEquals("Mine", raw("C2")!!.name)
    }

    @Test
    fun shareStopSharingAndNotifications() {
        // Two accounts are linked, and the second, a, stays signed in as the owner of S1.
        val b = linkedUser()
        TestHost.signOut()
        val a = linkedUser()
        write("S1", "x")
        val list = gems(main())
        refresh(list, 1)
        fun share(email: String) {
            group(list, 0).gemGroupMenu.performClick()
            tap(list, list.getString(R.string.gem_group_menu_share))
            query(list, email)
        }
        // a refused request shows the backend's message and keeps the screen
        share("nobody@example.com")
        // The backend's refusal text is shown as it comes, and the screen stays open after OK.
        waitText(list, "No user is registered with this email.")
        tap(list, list.getString(android.R.string.ok))
        assertFalse(list.isFinishing)
        idle(600)
        share(b)
        waitText(list, list.getString(R.string.gem_share_request_success_subtitle, b))

        switchTo(b)
        // As b, the only pending request is accepted directly through GemManager.
        runBlocking { GemManager.cloudShareAcceptRequest(GemManager.cloudShareQueryPending()!!.items!!.single().id) }
        val shared = gems(main())
        refresh(shared, 1)
        assertEquals(View.VISIBLE, group(shared, 0).gemGroupSharing.visibility)
        group(shared, 0).gemGroupSharing.performClick()
        waitText(shared, shared.getString(R.string.gem_group_sharing_menu_subtitle, a))
        tap(shared, shared.getString(R.string.gem_group_sharing_menu_notifications_off))
        waitFor("notifications off") { raw("S1")!!.notifications == false }
        refresh(shared, 1)
        // Turning notifications off dims the sharing icon to 0.3 alpha once the list is reloaded.
        assertEquals(0.3f, group(shared, 0).gemGroupSharing.alpha)

        idle(600)
        group(shared, 0).gemGroupMenu.performClick()
        tap(shared, shared.getString(R.string.gem_group_sharing_menu_stop))
        idle(600)
        waitText(shared, shared.getString(R.string.gem_share_stop_subtitle, a))
        tap(shared, shared.getString(R.string.gem_share_stop_yes_button))
        // Stopping the share removes the gem from b's stored list and from the screen, leaving the
        // empty label visible.
        waitFor("sharing stopped") { raw("S1") == null && shared.mBinding.gemList.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, shared.mBinding.emptyListTitle.visibility)
    }

    @Test
    fun incomingSharingRequests() {
        val b = linkedUser()
        TestHost.signOut()
        val a = linkedUser()
        for (g in listOf("R1", "R2", "R3")) {
            write(g, "x")
            runBlocking { GemManager.renameGem(g, "Pearl $g") }
        }
        // Two requests go from a to b before b opens the app; R3 is kept back for the push case.
        runBlocking { listOf("R1", "R2").forEach { assertTrue(GemManager.cloudShareRequest(it, b)!!.isSuccess) } }
        switchTo(b)
        // at wake-up: accept the first request, dismiss the second
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mc.get()
        waitText(main, main.getString(R.string.gem_share_incoming_subtitle, a, "Pearl R2"))
        tap(main, main.getString(R.string.gem_share_incoming_accept))
        idle(600)
        main.onBackPressed()
        // Both requests have been answered once none remain pending on the backend.
        waitFor("answered") { runBlocking { GemManager.cloudShareQueryPending()!!.items!!.isEmpty() } }
        // the accepted gem is offered to write to, shared by a
        val offered = runBlocking { SharedGemList.from(GemManager.cloudShareGetList()!!.items)!!.items }.single()
        // The gem b can now write to is R1, which b does not own and which is shared by a.
        assertEquals(listOf("R1", "Pearl R1", false, a), listOf(offered.id, offered.name, offered.isOwner, offered.peer))

        // a push: decline
        switchTo(a)
        runBlocking { assertTrue(GemManager.cloudShareRequest("R3", b)!!.isSuccess) }
        switchTo(b)
        // A new intent with this push type stands in for a sharing push arriving while
        // MainActivity is open, and the incoming request for R3 must be shown.
        mc.newIntent(Intent().putExtra("push_type", "start_sharing_gem_with_user"))
        waitText(main, main.getString(R.string.gem_share_incoming_subtitle, a, "Pearl R3"))
        tap(main, main.getString(R.string.gem_share_incoming_decline))
        waitFor("declined") { runBlocking { GemManager.cloudShareQueryPending()!!.items!!.isEmpty() } }

        val list = gems(main)
        refresh(list, 1)
        // Only the accepted R1 appears in b's list; the dismissed and declined requests add
        // nothing.
        assertEquals("Pearl R1", group(list, 0).gemGroupName.text.toString())
    }

    @Test
    fun publicGems() {
        TestHost.signIn()
        val main = main()
        fun open(): PublicGemListActivity {
            main.mBinding.buttonPublicGems.performClick()
            // Each call opens a fresh public list screen from the intent that the button issued.
            return TestHost.start(PublicGemListActivity::class.java, nextStarted(main))
        }
        val empty = open()
        waitText(empty, empty.getString(R.string.public_gems_empty))
        fun rec(id: String, text: String) = GemRecord(id, RecordType.TEXT, text, text, null, null, true)
        runBlocking {
            GemManager.addPublicRecords(listOf(rec("p1", "first"), rec("p2", "second")))
            // the same gem read again replaces its records
            GemManager.addPublicRecords(listOf(rec("p1", "first again")))
        }
        val list = open()
        waitFor("records") { list.mBinding.gemList.adapter!!.itemCount == 2 }
        idle(50)
        fun row(i: Int) = ViewPublicGemRecordBinding.bind(list.mBinding.gemList.getChildAt(i))
        // The list shows p2's record above p1's.
        assertEquals(listOf("second", "first again"), (0..1).map { row(it).recordName.text.toString() })
        row(0).root.performClick()
        waitText(playback(list), "second")

        row(0).recordRemove.performClick()
        tap(list, list.getString(R.string.action_yes))
        // The removal must leave only p1, both on screen and in the stored public records.
        waitFor("removed") { list.mBinding.gemList.adapter!!.itemCount == 1 && runBlocking { GemManager.getPublicRecords() }.map { it.id } == listOf("p1") }
        val again = open()
        // A fresh screen loads one record, so the removal persisted.
        waitFor("reopened") { again.mBinding.gemList.adapter!!.itemCount == 1 }
    }
}
