/*
 * GemManager keeps a local ObjectBox store of public GemRecord entries and sends every other gem
 * operation to a remote lambda through LambdaHelper. Each remote call builds a string-keyed
 * argument map, and its "operation" entry selects the server action. Calls that expect data pass a
 * Gson TypeToken so the ResponseEnvelope can be rebuilt with its generic item type. Calls that
 * only report status go through invokeVoidLambda. The local-store methods switch to Dispatchers.IO
 * themselves, while the remote methods add no dispatcher of their own.
 */
package com.renrilio.momentopearl.data

import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.gem.GemRecord
import com.renrilio.momentopearl.data.model.gem.LatestGemRecordInfo
import com.renrilio.momentopearl.data.model.raw.RawCloudShareRequest
import com.renrilio.momentopearl.data.model.raw.RawGem
import com.renrilio.momentopearl.data.model.raw.RawGemRecord
import com.renrilio.momentopearl.data.model.raw.RawSharedGemList
import com.renrilio.momentopearl.data.model.raw.ResponseEnvelope
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.renrilio.momentopearl.util.helper.LambdaHelper
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GemManager {

	/**
	 * Runs the read on the IO dispatcher and returns every stored GemRecord, or an empty list when
	 * the box holds none.
	 */
	suspend fun getPublicRecords(): List<GemRecord> = withContext(Dispatchers.IO) {
		App.objectBox().boxFor(GemRecord::class.java).all
	}

	suspend fun addPublicRecords(records: List<GemRecord>) = withContext(Dispatchers.IO) {
		val box = App.objectBox().boxFor(GemRecord::class.java)
		// Removal and put share one transaction, so no reader sees the old copies gone before the
		// new ones are written. For stored ids 1, 2, 3 and incoming ids 2, 4, only the stored
		// record with id 2 is removed before both incoming records are put.
		App.objectBox().runInTx {
			// replace stored records that share an id with the new ones
			box.remove(box.all.filter { old -> records.any { old.id == it.id } })
			box.put(records)
		}
	}

	suspend fun removePublicRecord(id: Long) = withContext(Dispatchers.IO) {
		App.objectBox().boxFor(GemRecord::class.java).remove(id)
	}

	/**
	 * These argument keys are shared by several requests; keys used by only one request are
	 * written inline.
	 */
	private const val ARG_FILE = "file"
	private const val ARG_GEM_ID = "gem_id"
	private const val ARG_GEM_NAME = "gem_name"
	private const val ARG_OPERATION = "operation"
	private const val ARG_RECORD_ID = "record_id"
	private const val ARG_TEXT = "text"

	/**
	 * Only the public linkEmail overload below calls this, and it passes email and sub exactly as
	 * read, including nulls.
	 */
	private suspend fun linkEmail(email: String?, sub: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "after_register",
				"email" to email,
				"sub" to sub
			))

	/**
	 * Sends only the gem id and no target lock state.
	 */
	suspend fun toggleGemLock(gem: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "lock_gem",
				ARG_GEM_ID to gem
			))

	suspend fun toggleRecordPublicness(gem: String?, record: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "make_record_public",
				ARG_GEM_ID to gem,
				ARG_RECORD_ID to record
			))

	/**
	 * The anonymous TypeToken subclass keeps the full generic envelope type at runtime, which Gson
	 * needs to build RawGem items instead of untyped maps.
	 */
	suspend fun getGemList(): ResponseEnvelope<out List<RawGem>?>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "my_gem_list"
			),
			object : TypeToken<ResponseEnvelope<List<RawGem?>?>?>() {}.type
		)

	suspend fun getRecords(gem: String?): ResponseEnvelope<out List<RawGemRecord>?>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "gem_public_read",
				ARG_GEM_ID to gem
			),
			object : TypeToken<ResponseEnvelope<List<RawGemRecord?>?>?>() {}.type
		)

	/**
	 * Returns null only for a null gem id. Otherwise it always returns a LatestGemRecordInfo that
	 * holds either an error or a record.
	 */
	suspend fun getGemLatestRecord(gem: String?): LatestGemRecordInfo? {
		if (gem == null) {
			return null
		} else {
			val envelope = LambdaHelper.invokeLambda<List<RawGemRecord>>(
				mapOf(
					ARG_OPERATION to "gem_latest_read",
					ARG_GEM_ID to gem
				),
				object : TypeToken<ResponseEnvelope<List<RawGemRecord?>?>?>() {}.type
			)

			// A null envelope also takes this branch, and then the error message is null as well.
			if (envelope?.isSuccess() != true) {
				return LatestGemRecordInfo(
					error = envelope?.statusMessage
				)

			} else {
				// Only the first item is used. An empty or null item list hands null to
				// GemRecord.from.
				return LatestGemRecordInfo(
					record = GemRecord.from(envelope.items?.firstOrNull())
				)
			}
		}
	}

	/**
	 * title_text falls back to the text when the title is null or empty. For example, a title of
	 * "" with text "hello" sends "hello" for both keys.
	 */
	suspend fun writeGemText(gem: String?, text: String?, title: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_text_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text,
				"title_text" to if (title.isNullOrEmpty()) text else title
			))

	/**
	 * The PDF, image, video and sound writers send the same gem, text and file keys and differ
	 * only in the operation value.
	 */
	suspend fun writeGemPdf(gem: String?, text: String?, fileName: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_pdf_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text,
				ARG_FILE to fileName
			))

	suspend fun writeGemLink(gem: String?, text: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_link_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text
			))

	suspend fun writeGemPhoto(gem: String?, text: String?, fileName: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_image_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text,
				ARG_FILE to fileName
			))

	suspend fun writeGemVideo(gem: String?, text: String?, fileName: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_video_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text,
				ARG_FILE to fileName
			))

	suspend fun writeGemSound(gem: String?, text: String?, fileName: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "gem_write_sound_record",
				ARG_GEM_ID to gem,
				ARG_TEXT to text,
				ARG_FILE to fileName
			))

	suspend fun deleteGem(gem: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "delete_gem",
				ARG_GEM_ID to gem
			))

	suspend fun deleteRecord(gem: String?, record: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "delete_record",
				ARG_GEM_ID to gem,
				ARG_RECORD_ID to record
			))

	suspend fun renameGem(gem: String?, newName: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "rename_my_gem",
				ARG_GEM_ID to gem,
				ARG_GEM_NAME to newName
			))

	suspend fun renameRecord(
		gem: String?, 
		record: String?, 
		newName: String?
	): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "rename_my_record",
				ARG_GEM_ID to gem,
				ARG_RECORD_ID to record,
				"new_record_name" to newName
			))

	/**
	 * Both indices are sent as decimal strings, so moving from 0 to 3 sends "0" and "3".
	 */
	suspend fun swapRecords(gem: String?, from: Int, to: Int) : ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "move_my_record",
				ARG_GEM_ID to gem,
				"record_source_index" to from.toString(),
				"record_destination_index" to to.toString()
			))

	/**
	 * The source gem travels under the usual gem_id key, and the destination travels under
	 * second_gem_id.
	 */
	suspend fun copyGem(from: String?, to: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "copy_my_gem",
				ARG_GEM_ID to from,
				"second_gem_id" to to
			))

	// cloud share

	suspend fun cloudShareGetList(): ResponseEnvelope<RawSharedGemList?>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "get_list_of_shared_gems"
			),
			object : TypeToken<ResponseEnvelope<RawSharedGemList?>?>() {}.type
		)

	suspend fun cloudShareQueryPending(): ResponseEnvelope<out List<RawCloudShareRequest>?>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "get_pending_sharing_requests"
			),
			object : TypeToken<ResponseEnvelope<List<RawCloudShareRequest?>?>?>() {}.type
		)

	/**
	 * Accept and deny both identify the request by sharing_request_id and decode the reply as a
	 * list of share requests.
	 */
	suspend fun cloudShareAcceptRequest(id: String?): ResponseEnvelope<List<RawCloudShareRequest>>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "accept_sharing_request",
				"sharing_request_id" to id
			),
			object : TypeToken<ResponseEnvelope<List<RawCloudShareRequest?>?>?>() {}.type
		)

	suspend fun cloudShareDenyRequest(id: String?): ResponseEnvelope<List<RawCloudShareRequest>>? =
		LambdaHelper.invokeLambda(
			mapOf(
				ARG_OPERATION to "deny_sharing_request",
				"sharing_request_id" to id
			),
			object : TypeToken<ResponseEnvelope<List<RawCloudShareRequest?>?>?>() {}.type
		)

	suspend fun cloudShareRequest(gem: String?, email: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "start_sharing_gem_with_user",
				ARG_GEM_ID to gem,
				"other_user_email" to email
			))

	suspend fun cloudShareStop(id: String?): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "stop_sharing",
				"sharing_request_id" to id
			))

	/**
	 * The Boolean is sent as the text "true" or "false", not as a JSON boolean.
	 */
	suspend fun cloudShareSetNotifications(id: String?, enable: Boolean): ResponseEnvelope<Any?>? =
		LambdaHelper.invokeVoidLambda(
			mapOf(
				ARG_OPERATION to "turn_sharing_notifications",
				"sharing_request_id" to id,
				"sharing_notification_sound_on_or_off" to if (enable) "true" else "false"
			))

	/**
	 * Returns the Job from AuthHelper.getUserDetails. The callback reads email and sub from the
	 * nested attribute map, and either may be null if any level is missing.
	 */
	fun linkEmail(completeProc: () -> Unit): Job? = AuthHelper.getUserDetails {
		val email = it?.attributes?.attributes?.get("email")
		val sub = it?.attributes?.attributes?.get("sub")

		// The coroutine runs in GlobalScope, so it is not cancelled with any screen. completeProc
		// runs on the main thread after the remote call returns, whatever the envelope reports,
		// and the envelope itself is discarded.
		GlobalScope.launch(Dispatchers.Main) {
			withContext(Dispatchers.IO) {
				linkEmail(email = email, sub = sub)
			}
			completeProc()
		}
	}

}
