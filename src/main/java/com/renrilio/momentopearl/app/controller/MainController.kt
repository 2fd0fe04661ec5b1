/*
 * Drives the main screen: it reads the launching intent for a share, NFC tag id, confirmation
 * code, reset code or push, and keeps them as pending fields. It then checks the user session.
 * When that check returns, the pending items are consumed in a fixed priority. Each proceedWith
 * method clears its field and returns true if it acted. Creating a record goes through a text,
 * media or file-picker screen that fills a WritingState. That state is written to a gem id, taken
 * from the screen's result or from an NFC scan, and then dropped. The login, signup, confirmation
 * and reset screens report back through one shared result callback that routes between them.
 */
package com.renrilio.momentopearl.app.controller

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.GemManager
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.data.model.raw.RawCloudShareRequest
import com.renrilio.momentopearl.data.model.raw.ResponseEnvelope
import com.renrilio.momentopearl.ui.AccountActivity
import com.renrilio.momentopearl.ui.ConfirmAccountActivity
import com.renrilio.momentopearl.ui.ForgotPasswordActivity
import com.renrilio.momentopearl.ui.LoginActivity
import com.renrilio.momentopearl.ui.QueryTextActivity
import com.renrilio.momentopearl.ui.QueryTextSharedGemAwareActivity
import com.renrilio.momentopearl.ui.SignupActivity
import com.renrilio.momentopearl.ui.add.AddAudioSourceActivity
import com.renrilio.momentopearl.ui.add.AddPdfActivity
import com.renrilio.momentopearl.ui.add.AddRecordingActivity
import com.renrilio.momentopearl.ui.add.AddRecordingFromShareActivity
import com.renrilio.momentopearl.ui.add.AddTextSourceActivity
import com.renrilio.momentopearl.ui.add.ExtractImageActivity
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.ui.nfc.NfcWriteActivity
import com.renrilio.momentopearl.ui.nfc.NfcWriteCompleteActivity
import com.renrilio.momentopearl.ui.playback.PlaybackActivity
import com.renrilio.momentopearl.util.AnswerButton
import com.renrilio.momentopearl.util.Config
import com.renrilio.momentopearl.util.ConfirmDialog
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.get
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.getPrepop
import com.renrilio.momentopearl.util.filepicker.FilePickerActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pusher.pushnotifications.PushNotifications
import java.io.File
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Every screen launch resolves the activity through get(mView?.activity) and does nothing when
 * that yields null.
 */
class MainController : BaseController<MainController.IView>() {

    private val TAG = "MainController"

    /**
     * Set by the session check and cleared at sign-out. It decides whether a detected tag is read
     * or the login screen opens. It also decides whether the account screen's OK signs in or out.
     */
    var authorized = false
        private set
    /**
     * Pending share input. mDetectedShareType marks that a share is waiting, and
     * proceedWithDetectedShare resets all three share fields together.
     */
    private var mDetectedShareText = ""
    private var mDetectedShareUri: Uri? = null
    private var mDetectedShareType: RecordType? = null
    /**
     * Pending gem id from an NFC tag or a new_record push. A later detect call overwrites a value
     * that has not been consumed yet.
     */
    private var mDetectedTagId: String? = null
    /**
     * These two codes are only consumed when the session check finds no user, or when a detect
     * call proceeds directly.
     */
    private var mDetectedConfirmationCode: String? = null
    private var mDetectedResetPasswordCode: String? = null

    /**
     * The record being prepared between its input screen and the gem write. It is set just before
     * writing or scanning, and set back to null after a write or a finished scan.
     */
    var mWritingState: WritingState? = null

    /**
     * isInProgress gates whether the detect methods act on their input immediately or only store
     * it.
     */
    interface IView : BaseController.IView {
        fun showProgress(@StringRes messageRes: Int)
        fun hideProgress()
        fun isInProgress(): Boolean
    }

    override fun showProgress() {
        mView?.showProgress(R.string.wait_dialog_message)
    }

    /**
     * Also cancels the delayed wake-up dialog task, so a session check that returns quickly hides
     * progress without that message being posted later.
     */
    override fun hideProgress() {
        Util.cancelUiTask(mShowWakeupProgressProc)
        mView?.hideProgress()
    }

    /**
     * Posted with a delay by wakeupUserSession, so the wake-up message only appears if the session
     * check is still running when the delay passes.
     */
    private val mShowWakeupProgressProc = Runnable {
        mView?.showProgress(R.string.wakeup_dialog_message)
    }

    /**
     * force is true only after a fresh login (RESULT_LOGGED_IN). In that case the email is linked
     * through GemManager before finishWakeup runs.
     */
    private fun wakeupUserSession(force: Boolean) {
        Timber.tag(TAG).d("wakeupUserSession (force: $force)")
        Util.cancelUiTask(mShowWakeupProgressProc)
        Util.runUiLater(100, mShowWakeupProgressProc)

        // A null userId means no session.
        AuthHelper.wakeupSession(force) { userId ->
            authorized = userId != null

            Timber.tag(TAG).d("wakeupUserSession complete (authorized: $authorized, userId: $userId)")
            if (authorized) {
                if (force) {
                    GemManager.linkEmail { finishWakeup(userId!!) }
                } else {
                    finishWakeup(userId!!)
                }
            } else {
                // Without a user, the pending items are tried in this order: confirmation code,
                // reset code, tag id, share. The first one that acts ends the chain. For example,
                // an intent with both a confirmation code and a share opens only the confirmation
                // screen, and the share stays pending.
                hideProgress()
                if (proceedWithDetectedConfirmationCode()) return@wakeupSession
                if (proceedWithDetectedResetPasswordCode()) return@wakeupSession
                if (proceedWithDetectedTagId()) return@wakeupSession
                proceedWithDetectedShare()
            }
        }
    }

    /**
     * With a user, only the tag id and the share are tried. Incoming sharing requests are queried
     * only when neither of them was waiting. Pending confirmation or reset codes are left
     * untouched here.
     */
    private fun finishWakeup(userId: String) {
        val name = Config.displayName ?: ""
        Timber.tag(TAG).d("wakeupUserSession (display name: \"$name\")")
        FirebaseCrashlytics.getInstance().setUserId(userId)
        PushNotifications.addDeviceInterest(Util.toPusherInterestId(userId))

        hideProgress()
        // Saved credentials are dropped once a session exists; the returned value is ignored here.
        Config.removeCreds()
        if (!proceedWithDetectedTagId()) {
            if (!proceedWithDetectedShare()) {
                proceedWithIncomingSharingRequests()
            }
        }
    }

    // Result codes delivered by the login and signup screens
    private val signinResultProc = { resultCode: Int?, intent: Intent? ->
        when (resultCode) {
            // RESULT_SIGNED_UP reopens login with the prefill data, and RESULT_SIGNUP opens
            // signup. Both screens report through this same callback, so the user can move back
            // and forth between them.
            AuthHelper.RESULT_SIGNED_UP -> signin(if (intent != null) getPrepop(intent) else null)
            AuthHelper.RESULT_SIGNUP -> signup(if (intent != null) getPrepop(intent) else null)
            // The prefill is saved as credentials so confirmAccount can read the login and a later
            // signinWithSavedCreds can prefill the login screen. The null code leaves the user to
            // enter the code.
            AuthHelper.RESULT_VERIFICATION_REQUIRED -> {
                if (intent != null) {
                    getPrepop(intent)?.let {
                        Config.saveCreds(it)
                        confirmAccount(null)
                    }
                }
            }
            AuthHelper.RESULT_FORGOT_PASSWORD -> {
                forgotPassword(intent?.getStringExtra("login"), null)
            }
            // Any result code not listed is ignored, and the lambda yields Unit explicitly.
            AuthHelper.RESULT_LOGGED_IN -> {
                wakeupUserSession(true)
            }
        }
        Unit
    }

    /**
     * An OK result toggles the session: sign out when authorized, otherwise open login. The
     * activity is checked again because the callback runs after the account screen has closed.
     */
    fun showAccount() {
        get(mView?.activity)?.let {
            AccountActivity.start(it, authorized) { resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    if (get(mView?.activity) != null) {
                        if (authorized) {
                            signout()
                        } else {
                            signin()
                        }
                    }
                }
            }
        }
    }

    fun signin(prepop: SignupActivity.Prepop? = null) {
        get(mView?.activity)?.let {
            LoginActivity.start(it, prepop, signinResultProc)
        }
    }

    /**
     * authorized is cleared before the logout callback runs. The callback receives the auth id,
     * and the push interest is removed only when that id is non-null.
     */
    private fun signout() {
        mView?.showProgress(R.string.signout_dialog_message)
        authorized = false
        AuthHelper.logout {
            FirebaseCrashlytics.getInstance().setUserId("")
            it?.let { authId ->
                PushNotifications.removeDeviceInterest(Util.toPusherInterestId(authId))
            }
            Config.logout()
            hideProgress()
        }
    }

    private fun signup(prepop: SignupActivity.Prepop?) {
        get(mView?.activity)?.let {
            SignupActivity.start(it, prepop, signinResultProc)
        }
    }

    /**
     * Opens nothing when no credentials were saved. After a successful confirmation, the saved
     * credentials are consumed to prefill login.
     */
    private fun confirmAccount(confirmationCode: String?) {
        get(mView?.activity)?.let {
            val creds = Config.creds ?: return@let
            ConfirmAccountActivity.start(it, confirmationCode, creds.login) { resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    signinWithSavedCreds()
                }
            }
        }
    }

    /**
     * login comes from the login screen and code from a reset-password intent; either may be null.
     */
    private fun forgotPassword(login: String? = null, code: String? = null) {
        get(mView?.activity)?.let {
            ForgotPasswordActivity.start(it, login, code) { resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    signinWithSavedCreds()
                }
            }
        }
    }

    /**
     * On OK with result text, a new WritingState of the given type replaces mWritingState. If the
     * result carries a "tag ID", the record is written there directly; otherwise an NFC scan is
     * started. A cancel or missing text leaves mWritingState as it was.
     */
    private fun queryText(activity: BaseActivity<*>, options: QueryTextActivity.Options, type: RecordType) {
        QueryTextSharedGemAwareActivity.start(activity, options) { resultCode, intent ->
            if (resultCode == RESULT_OK) {
                QueryTextActivity.getResultText(intent)?.let {
                    val writingState = WritingState(type)
                    writingState.text = it
                    writingState.info = QueryTextActivity.getResultTitle(intent)
                    this.mWritingState = writingState

                    intent?.getStringExtra("tag ID")?.let {
                        writeCurrentRecord(it)
                    } ?: scanTagAndWriteCurrentRecord()
                }
            }
        }
    }

    /**
     * mDetectedShareText is read while the options are built, before proceedWithDetectedShare
     * clears the field. Outside a share it is whatever the field holds at that time.
     */
    private fun makeTextInternal(activity: BaseActivity<*>) {
        val hint = activity.getString(R.string.record_text_hint)
        queryText(
            activity,
            QueryTextActivity.Options(R.string.record_text_title, hint)
                .oldText(mDetectedShareText)
                .buttonText(R.string.action_save)
                .titleInput(R.string.record_text_title_text, R.string.record_text_title_hint),
            RecordType.TEXT
        )
    }

    /**
     * A share skips the source chooser and goes straight to the text screen.
     */
    fun makeText(fromShare: Boolean) {
        val activity = get(mView?.activity) ?: return
        if (fromShare) return makeTextInternal(activity)
        // Typed text, or a PDF file picked from storage
        AddTextSourceActivity.start(activity) { source ->
            if (source == AddTextSourceActivity.Source.TEXT) makeTextInternal(activity)
            else if (source == AddTextSourceActivity.Source.PDF) pickFile(activity, R.string.record_new_text_pdf_file_picker_title, "pdf", RecordType.PDF)
        }
    }

    /**
     * extFilter lists extensions separated by slashes. A picked file is handled as a share
     * (fromShare true), so its path reaches the screen through params; if no file is picked,
     * nothing happens.
     */
    private fun pickFile(activity: BaseActivity<*>, @StringRes titleRes: Int, extFilter: String, type: RecordType) {
        FilePickerActivity.start(activity, activity.getString(titleRes), null, extFilter) { file ->
            file?.let { makeMedia(type, it, true) }
        }
    }

    fun makeUrl() {
        val activity = get(mView?.activity) ?: return
        val hint = activity.getString(R.string.record_url_hint)
        queryText(
            activity,
            QueryTextActivity.Options(R.string.record_url_title, hint)
                .buttonText(R.string.action_save).singleline().asUrl(),
            RecordType.URL
        )
    }

    /**
     * Image and video share one screen, and sound picks a screen by origin; types other than
     * image, video, PDF or sound throw.
     */
    private fun makeMedia(type: RecordType, file: File? = null, fromShare: Boolean = false) {
        val activity = get(mView?.activity) ?: return
        val clazz = when (type) {
            RecordType.IMAGE, RecordType.VIDEO -> ExtractImageActivity::class.java
            RecordType.PDF -> AddPdfActivity::class.java
            RecordType.SOUND -> if (fromShare) AddRecordingFromShareActivity::class.java else AddRecordingActivity::class.java
            else -> throw IllegalArgumentException("Invalid record type: $type")
        }
        // Params exist only for shares and picked files. They are built before makeMedia returns,
        // so they capture mDetectedShareUri before proceedWithDetectedShare resets it.
        val params = if (fromShare) mapOf(
            "type" to type,
            "uri" to mDetectedShareUri,
            "file" to file?.absolutePath
        ) else null
        // A result needs both "text" and "file". The file name becomes info, which clear() deletes
        // later if the scan is cancelled. A RecordType in the result's "type" extra replaces the
        // requested type.
        activity.sarManager.start(clazz, params) { resultCode, intent ->
            if (resultCode == RESULT_OK && intent != null) {
                val text = intent.getStringExtra("text")
                text?.let {
                    val fileName = intent.getStringExtra("file")
                    fileName?.let {
                        val writingState = WritingState(type)
                        intent.getSerializableExtra("type")?.let {
                            if (it is RecordType) {
                                writingState.type = it
                            }
                        }
                        writingState.text = text
                        writingState.info = fileName

                        mWritingState = writingState

                        intent.getStringExtra("tag ID")?.let {
                            writeCurrentRecord(it)
                        } ?: scanTagAndWriteCurrentRecord()
                    }
                }
            }
        }
    }

    /**
     * A photo starts with no file and is not treated as a share.
     */
    fun makePhoto() {
        makeMedia(RecordType.IMAGE)
    }

    /**
     * Picked sound files go through the share path, and new recordings go through
     * AddRecordingActivity.
     */
    fun makeAudio() {
        val activity = get(mView?.activity) ?: return
        // A new recording, or a sound file picked from storage
        AddAudioSourceActivity.start(activity) { source ->
            if (source == AddAudioSourceActivity.Source.RECORD) makeMedia(RecordType.SOUND)
            else if (source == AddAudioSourceActivity.Source.FILE) pickFile(activity, R.string.record_sound_file_picker_title, "aac/mp3/m4a/wav", RecordType.SOUND)
        }
    }

    /**
     * Clears the state right after starting the write. The write itself runs asynchronously, and
     * its callback clears mWritingState again.
     */
    private fun writeCurrentRecord(gemId: String) {
        mWritingState?.let {
            it.writeRecord(gemId)
        }
        mWritingState = null
    }

    /**
     * On cancel, the record's file is deleted (media types only) and the state is dropped. A
     * returned tag id sets showTagConfirmation before writing, so the completion screen receives
     * true.
     */
    private fun scanTagAndWriteCurrentRecord() {
        get(mView?.activity)?.let {
            it.sarManager.start(NfcWriteActivity::class.java, null) { resultCode, data ->
                if (resultCode == RESULT_CANCELED) {
                    mWritingState?.clear()
                } else if (data != null) {
                    data.getStringExtra("tag ID")?.let {
                        mWritingState?.showTagConfirmation = true
                        writeCurrentRecord(it)
                    }
                }
                // Runs for every result, so no state outlives the scan screen.
                mWritingState = null
            }
        }
    }

    /**
     * removeCreds hands back the saved credentials as the prefill, so they are used once and then
     * gone.
     */
    private fun signinWithSavedCreds() {
        signin(Config.removeCreds())
    }

    /**
     * A null response ends the operation with null, and a failed one is returned before any UI is
     * shown. Raw records that GemRecord.from cannot convert are skipped. Records from gems the
     * user does not own are also added as public records. An empty list shows a toast instead of
     * starting playback, and playback starts at index 0.
     */
    private fun readGem(gemId: String) {
        asyncOperation {
            val response = GemManager.getRecords(gemId) ?: return@asyncOperation null
            if (!response.isSuccess) {
                return@asyncOperation response
            }
            val records = arrayListOf<GemRecord>()
            response.items?.let {
                for (rawRecord in it) {
                    GemRecord.from(rawRecord)?.let { gemRecord ->
                        records.add(gemRecord)
                    }
                }
            }

            if (!response.isOwnGem) {
                GemManager.addPublicRecords(records)
            }

            get(mView?.activity)?.let { activity ->
                if (!activity.isFinishing) {
                    if (records.isEmpty()) {
                        Toast.makeText(activity, R.string.nfc_scan_empty_message, Toast.LENGTH_SHORT).show()
                    } else {
                        PlaybackActivity.start(activity, records, 0, false)
                    }
                }
            }
            response
        }
    }

    /**
     * Text shares go to the text screen and other types go to makeMedia. The share fields are
     * reset only after those calls have read them.
     */
    private fun proceedWithDetectedShare(): Boolean {
        val type = mDetectedShareType ?: return false
        if (type == RecordType.TEXT) {
            makeText(true)
        } else {
            makeMedia(type, null, true)
        }

        mDetectedShareText = ""
        mDetectedShareType = null
        mDetectedShareUri = null

        return true
    }

    /**
     * The tag is consumed even when the user is unauthorized. In that case login opens and the gem
     * is not read after signing in.
     */
    private fun proceedWithDetectedTagId(): Boolean {
        val gemId = mDetectedTagId ?: return false
        if (authorized) {
            readGem(gemId)
        } else {
            signin()
        }

        mDetectedTagId = null
        return true
    }

    private fun proceedWithDetectedConfirmationCode(): Boolean {
        val code = mDetectedConfirmationCode ?: return false
        confirmAccount(code)
        mDetectedConfirmationCode = null
        return true
    }

    private fun proceedWithDetectedResetPasswordCode(): Boolean {
        val code = mDetectedResetPasswordCode ?: return false
        forgotPassword(null, code)
        mDetectedResetPasswordCode = null
        return true
    }

    /**
     * Requests missing an id, sender or gem name are skipped without a dialog. Dismissing the
     * dialog counts as declining.
     */
    private fun process(gemRequest: RawCloudShareRequest) {
        val view = mView ?: return

        val requestId = gemRequest.id ?: return
        val from = gemRequest.from ?: return
        val gemName = gemRequest.gemName ?: return

        ConfirmDialog(view.activity)
            .title(R.string.gem_share_incoming_title)
            .subtitle(view.activity.getString(R.string.gem_share_incoming_subtitle, from, gemName))
            .button(AnswerButton(R.string.gem_share_incoming_accept) { processAccept(requestId) })
            .button(AnswerButton(R.string.gem_share_incoming_decline) { processDeny(requestId) })
            .onDismiss { processDeny(requestId) }.show()
    }

    private fun processAccept(requestId: String) {
        asyncOperation {
            GemManager.cloudShareAcceptRequest(requestId)
        }
    }

    private fun processDeny(requestId: String) {
        asyncOperation {
            GemManager.cloudShareDenyRequest(requestId)
        }
    }

    /**
     * Runs in a coroutine launched on the activity. Each pending request opens its own dialog, so
     * three pending requests show three dialogs. A failed or null response shows nothing.
     */
    private fun proceedWithIncomingSharingRequests() {
        mView?.activity?.launch {
            val response = GemManager.cloudShareQueryPending()
            if (response?.isSuccess == true) {
                response.items?.let { items ->
                    for (it in items) {
                        process(it)
                    }
                }
            }
        }
    }

    /**
     * Reports true when no view is attached, so detect calls made without a view only store their
     * input.
     */
    private val isInProgress: Boolean
        get() = mView?.isInProgress() ?: true

    /**
     * Text needs a non-empty EXTRA_TEXT, and the other types need an EXTRA_STREAM uri. For
     * example, "image/png" with a stream becomes IMAGE, while "image/png" without one is ignored.
     * Unlike the other detect methods, proceeding here does not check isInProgress.
     */
    fun detectShareIntent(intent: Intent, proceed: Boolean = true) {
        val type = intent.type ?: return
        val uri = intent.extras?.get(Intent.EXTRA_STREAM) as? Uri
        // The stream extra is removed from the Intent. A later call with the same Intent object
        // therefore finds no uri and ignores non-text shares.
        intent.removeExtra(Intent.EXTRA_STREAM)

        if (type == RecordType.TEXT.mimeType) {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (text.isNullOrEmpty()) return

            mDetectedShareText = text
            mDetectedShareType = RecordType.TEXT
        } else if (type == RecordType.PDF.mimeType) {
            if (uri == null) {
                return
            }
            mDetectedShareType = RecordType.PDF
        } else if (type.startsWith("image/")) {
            if (uri == null) {
                return
            }
            mDetectedShareType = RecordType.IMAGE
        } else if (type.startsWith("video/")) {
            if (uri == null) {
                return
            }
            mDetectedShareType = RecordType.VIDEO
        } else if (type.startsWith("audio/")) {
            if (uri == null) {
                return
            }
            mDetectedShareType = RecordType.SOUND
        } else return
        mDetectedShareUri = uri
        if (proceed) {
            proceedWithDetectedShare()
        }
    }

    /**
     * The extra is stored even when it is absent, so an intent without a tag id clears a pending
     * one. The other code detectors behave the same way.
     */
    fun detectTagId(intent: Intent, proceed: Boolean = true) {
        mDetectedTagId = intent.getStringExtra("tag ID")
        if (proceed && !isInProgress) {
            proceedWithDetectedTagId()
        }
    }

    fun detectConfirmationCode(intent: Intent, proceed: Boolean = true) {
        mDetectedConfirmationCode = intent.getStringExtra("confirmation code")
        if (proceed && !isInProgress) {
            proceedWithDetectedConfirmationCode()
        }
    }

    fun detectPasswordResetCode(intent: Intent, proceed: Boolean = true) {
        mDetectedResetPasswordCode = intent.getStringExtra("reset password code")
        if (proceed && !isInProgress) {
            proceedWithDetectedResetPasswordCode()
        }
    }

    /**
     * start_sharing_gem_with_user queries pending requests. new_record reuses the tag path with
     * the pushed gem id; without a gem_id it leaves mDetectedTagId unchanged. Other push types are
     * ignored.
     */
    fun detectPush(intent: Intent, proceed: Boolean = true) {
        when (intent.getStringExtra("push_type")) {
            "start_sharing_gem_with_user" -> {
                if (proceed && !isInProgress) {
                    proceedWithIncomingSharingRequests()
                }
            }
            "new_record" -> {
                val gemId = intent.getStringExtra("gem_id")
                if (gemId != null) {
                    mDetectedTagId = gemId
                    if (proceed && !isInProgress) {
                        proceedWithDetectedTagId()
                    }
                }

            }
        }
    }

    /**
     * Everything is only stored here, then consumed by the session check. detectPush runs after
     * detectTagId, so a new_record gem id takes precedence over a tag id in the same intent.
     */
    override fun onAttach(view: IView) {
        val intent = view.activity.intent
        detectShareIntent(intent, false)
        detectTagId(intent, false)
        detectConfirmationCode(intent, false)
        detectPasswordResetCode(intent, false)
        detectPush(intent, false)

        wakeupUserSession(false)
    }

    /**
     * Inner class, so it can reach mView, mWritingState and asyncOperation of its controller.
     */
    inner class WritingState(var type: RecordType) {
        var text: String? = null
        var info: String? = null
        var showTagConfirmation: Boolean = false

        /**
         * Only file-backed types delete anything, using the file name kept in info. Text and URL
         * records are left alone.
         */
        fun clear() {
            when (type) {
                RecordType.SOUND, RecordType.IMAGE, RecordType.VIDEO, RecordType.PDF -> {
                    info?.let {
                        Util.deleteRecordFile(it)
                    }
                }
                else -> {}
            }
        }

        /**
         * The callback opens the completion screen only on success, and it clears mWritingState in
         * every case. With null text, nothing is written and the callback never runs. Types other
         * than the six handled ones throw.
         */
        fun writeRecord(gemId: String) {
            val proc = { response: ResponseEnvelope<*>? ->
                if (response?.isSuccess == true) {
                    get(mView?.activity)?.let {
                        NfcWriteCompleteActivity.start(it, showTagConfirmation)
                    }
                }
                mWritingState = null
            }
            val text = text ?: return
            when (type) {
                RecordType.TEXT -> writeText(gemId, text, info, proc)
                RecordType.IMAGE -> writePhoto(gemId, text, info, proc)
                RecordType.VIDEO -> writeVideo(gemId, text, info, proc)
                RecordType.URL -> writeUrl(gemId, text, info, proc)
                RecordType.SOUND -> writeSound(gemId, text, info, proc)
                RecordType.PDF -> writePdf(gemId, text, info, proc)
                else -> throw IllegalArgumentException("Writing of $type is not supported")
            }
        }

        /**
         * Runs the write in asyncOperation, passes the response to the callback through also, and
         * still returns the response as the operation's result.
         */
        fun writeText(gem: String, text: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                GemManager.writeGemText(gem, text, info).also(callback)
            }
        }

        fun writePdf(gem: String, text: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                // When info is null, "unknown?" is passed as the file name. The photo, video and
                // sound writers use the same fallback.
                GemManager.writeGemPdf(gem, text, info ?: "unknown?").also(callback)
            }
        }

        /**
         * A link write takes only the gem id and the url, so any title in info is not sent.
         */
        fun writeUrl(gem: String, url: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                GemManager.writeGemLink(gem, url).also(callback)
            }
        }

        fun writePhoto(gem: String, text: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                GemManager.writeGemPhoto(gem, text, info ?: "unknown?").also(callback)
            }
        }

        fun writeVideo(gem: String, text: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                GemManager.writeGemVideo(gem, text, info ?: "unknown?").also(callback)
            }
        }

        fun writeSound(gem: String, text: String, info: String?, callback: (response: ResponseEnvelope<*>?) -> Unit) {
            asyncOperation {
                GemManager.writeGemSound(gem, text, info ?: "unknown?").also(callback)
            }
        }
    }
}
