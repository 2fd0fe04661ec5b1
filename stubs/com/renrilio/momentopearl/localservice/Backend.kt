// Stand-in for the app's backend Lambda function (the operations GemManager sends by "operation"):
// gems, records, locks, public flags, names, order, shares, sharing requests and notification flags,
// kept in memory per user (the caller's Cognito identity id). Answers in ResponseEnvelope's JSON:
// {"status":200,"items":...,"own_gem":...}, or a refusal {"status":4xx,"status_message":"..."}.
package com.renrilio.momentopearl.localservice

import java.util.UUID

internal class Backend {

    class Record(val id: String, val author: String, val type: String, val text: String?, var title: String?, val file: String?) {
        val date = System.currentTimeMillis()
        var public = false
    }

    // The first user who writes to an unknown gem id owns the gem; each user may name it for himself
    class Gem(val id: String, val owner: String) {
        var locked = false
        val names = HashMap<String, String?>()
        val records = ArrayList<Record>()
    }

    // A gem shared by its owner with one peer: pending until the peer accepts
    class Share(val id: String, val gem: Gem, val peer: String) {
        var accepted = false
        val notifications = HashMap<String, Boolean>()
    }

    private class Refusal(val status: Int, message: String) : Exception(message)

    private val mEmails = HashMap<String, String>()
    private val mGems = LinkedHashMap<String, Gem>()
    private val mShares = LinkedHashMap<String, Share>()

    fun handle(user: String?, a: Map<String, String?>): Map<String, Any?> = try {
        if (user == null) throw Refusal(401, "Please sign in.")
        operation(a["operation"], user, a)
    } catch (e: Refusal) {
        mapOf("status" to e.status, "status_message" to e.message)
    } catch (e: RuntimeException) {
        mapOf("status" to 400, "status_message" to "Bad request: $e")
    }

    private fun operation(op: String?, user: String, a: Map<String, String?>): Map<String, Any?> = when (op) {
        "after_register" -> { a["email"]?.let { mEmails[user] = it }; ok() }
        "my_gem_list" -> ok(mGems.values.filter { inList(it, user) }.map { raw(it, user) })
        "gem_public_read", "gem_latest_read" -> {
            // Anyone may read a gem: its members all records, others the public ones and their own
            val gem = mGems[a["gem_id"]]
            val own = gem != null && isMember(gem, user)
            val records = gem?.records.orEmpty().filter { own || it.public || it.author == user }
            ok((if (op == "gem_latest_read") records.takeLast(1) else records).map(::raw), own)
        }
        "gem_write_text_record", "gem_write_link_record", "gem_write_image_record",
        "gem_write_video_record", "gem_write_sound_record", "gem_write_pdf_record" -> {
            val gem = writable(a["gem_id"]!!, user)
            gem.records += Record(UUID.randomUUID().toString(), user, op.removePrefix("gem_write_").removeSuffix("_record"),
                a["text"], a["title_text"] ?: a["text"], a["file"])
            ok()
        }
        "lock_gem" -> { owned(a, user).run { locked = !locked }; ok() }
        "make_record_public" -> {
            val gem = gem(a, user)
            val record = record(gem, user, a)
            if (record.author != user && gem.owner != user) throw Refusal(403, "Only the record's author or the gem's owner may do this.")
            record.public = !record.public
            ok()
        }
        "delete_gem" -> {
            val gem = gem(a, user)
            // The owner removes the gem; anyone else removes his own records from it
            if (gem.owner == user) {
                mGems.remove(gem.id)
                mShares.values.removeIf { it.gem === gem }
            } else gem.records.removeIf { it.author == user }
            ok()
        }
        "delete_record" -> { gem(a, user).run { records.remove(record(this, user, a)) }; ok() }
        "rename_my_gem" -> {
            val gem = gem(a, user)
            if (gem.owner != user && share(gem)?.accepted == true) throw Refusal(403, "Only the owner may rename a shared gem.")
            gem.names[user] = a["gem_name"]
            ok()
        }
        "rename_my_record" -> { gem(a, user).let { record(it, user, a).title = a["new_record_name"] }; ok() }
        "move_my_record" -> {
            // Indexes are positions in the record list the user sees
            val gem = gem(a, user)
            val seen = visible(gem, user)
            val from = a["record_source_index"]!!.toInt()
            val to = a["record_destination_index"]!!.toInt()
            val record = seen[from]
            val target = seen[to]
            gem.records.remove(record)
            gem.records.add(gem.records.indexOf(target) + if (to > from) 1 else 0, record)
            ok()
        }
        "copy_my_gem" -> {
            val gem = gem(a, user)
            val copy = writable(a["second_gem_id"]!!, user)
            if (copy.names[user] == null) copy.names[user] = name(gem, user)
            visible(gem, user).forEach { copy.records += Record(UUID.randomUUID().toString(), user, it.type, it.text, it.title, it.file) }
            ok()
        }
        "start_sharing_gem_with_user" -> {
            val gem = owned(a, user)
            val peer = mEmails.entries.find { it.value.equals(a["other_user_email"], true) }?.key
                ?: throw Refusal(404, "No user is registered with this email.")
            if (peer == user) throw Refusal(400, "A gem cannot be shared with yourself.")
            if (share(gem) != null) throw Refusal(409, "This gem is already shared.")
            val id = UUID.randomUUID().toString()
            mShares[id] = Share(id, gem, peer)
            ok()
        }
        "get_pending_sharing_requests" -> ok(pending(user))
        "accept_sharing_request", "deny_sharing_request" -> {
            val share = mShares[a["sharing_request_id"]]?.takeIf { !it.accepted && it.peer == user }
                ?: throw Refusal(404, "This sharing request is no longer pending.")
            if (op == "accept_sharing_request") share.accepted = true else mShares.remove(share.id)
            ok(pending(user))
        }
        "stop_sharing" -> { mShares.remove(share(a, user).id); ok() }
        "turn_sharing_notifications" -> { share(a, user).notifications[user] = a["sharing_notification_sound_on_or_off"] == "true"; ok() }
        "get_list_of_shared_gems" -> {
            val shares = mShares.values.filter { it.accepted }
            ok(mapOf("owned" to shares.filter { it.gem.owner == user }.map { raw(it.gem, user) },
                "not_owned" to shares.filter { it.peer == user }.map { raw(it.gem, user) }))
        }
        else -> throw Refusal(400, "Unknown operation $op")
    }

    // A record only the maker puts in (the app writes no "bible" record): public, in a gem the maker owns unless it exists
    fun addMakerRecord(gemId: String, type: String, text: String) {
        mGems.getOrPut(gemId) { Gem(gemId, "maker") }.records += Record(UUID.randomUUID().toString(), "maker", type, text, text, null).apply { public = true }
    }

    fun email(user: String?) = mEmails[user]

    private fun ok(items: Any? = null, own: Boolean = false) = mapOf("status" to 200, "items" to items, "own_gem" to own)

    private fun share(gem: Gem) = mShares.values.find { it.gem === gem }

    private fun share(a: Map<String, String?>, user: String) = mShares[a["sharing_request_id"]]
        ?.takeIf { it.gem.owner == user || it.peer == user } ?: throw Refusal(404, "No such share.")

    private fun isMember(gem: Gem, user: String) = gem.owner == user || share(gem)?.let { it.accepted && it.peer == user } == true

    // A gem is in a user's list when he owns it, it is shared with him, or he wrote to it
    private fun inList(gem: Gem, user: String) = isMember(gem, user) || gem.records.any { it.author == user }

    private fun visible(gem: Gem, user: String) = if (isMember(gem, user)) gem.records else gem.records.filter { it.author == user }

    private fun name(gem: Gem, user: String) = gem.names[user] ?: gem.names[gem.owner]

    private fun gem(a: Map<String, String?>, user: String) = mGems[a["gem_id"]]?.takeIf { inList(it, user) }
        ?: throw Refusal(404, "This gem is not in your list.")

    private fun owned(a: Map<String, String?>, user: String) = gem(a, user).takeIf { it.owner == user }
        ?: throw Refusal(403, "Only the gem's owner may do this.")

    private fun record(gem: Gem, user: String, a: Map<String, String?>) = visible(gem, user).find { it.id == a["record_id"] }
        ?: throw Refusal(404, "No such record.")

    // An unknown gem id becomes the writer's gem; a locked gem takes records from its members only
    private fun writable(id: String, user: String): Gem {
        val gem = mGems.getOrPut(id) { Gem(id, user) }
        if (gem.locked && !isMember(gem, user)) throw Refusal(403, "This gem is locked by its owner.")
        return gem
    }

    private fun pending(user: String) = mShares.values.filter { !it.accepted && it.peer == user }
        .map { mapOf("id" to it.id, "from" to mEmails[it.gem.owner], "gem_name" to (name(it.gem, it.gem.owner) ?: "")) }

    private fun raw(record: Record) = mapOf("id" to record.id, "type" to record.type, "text" to record.text,
        "title" to record.title, "date" to record.date, "file" to record.file, "public" to record.public)

    private fun raw(gem: Gem, user: String): Map<String, Any?> {
        val share = share(gem)?.takeIf { it.accepted && isMember(gem, user) }
        return mapOf("id" to gem.id, "name" to name(gem, user), "locked" to (if (gem.owner == user) gem.locked else null),
            "shared" to (share != null), "owner" to (gem.owner == user), "records" to visible(gem, user).map(::raw),
            "sharing_id" to share?.id, "owner_email" to mEmails[gem.owner], "peer_email" to share?.let { mEmails[it.peer] },
            "notifications" to share?.let { it.notifications[user] != false })
    }
}
