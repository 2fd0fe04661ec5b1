/*
 * Forms a tree of bible content that Gson fills from title, length, file and children. An id is
 * the md5 of the title, and a path joins ancestor ids with ':'. findChild walks such a path down
 * through per-node child maps. Id, path and stream URL are computed once and then cached, so the
 * parent link must exist before path is first read.
 */
package com.renrilio.momentopearl.data.model.bible

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.util.Util
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BibleEntry {
    @Expose
    @SerializedName("title")
    var title: String = ""

    @Expose
    @SerializedName("length")
    var length: String? = null

    @Expose
    @SerializedName("file")
    var file: String? = null

    @Expose
    @SerializedName("children")
    var children: List<BibleEntry>? = null

    var parent: BibleEntry? = null
        private set

    /**
     * Built from children on first access, keyed by each child's id; addChild adds to it.
     */
    private val mChildMap: HashMap<String, BibleEntry> by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<String, BibleEntry>().apply {
            children?.forEach {
                put(it.id, it)
            }
        }
    }
    private var mIdCached: String? = null
    private var mPathCached: String? = null
    private var mStreamUrlCached: String? = null
    private var mLengthParsed: Int = 0

    /**
     * Sets this node's parent and recurses into its children, so a whole subtree gets linked.
     */
    private fun fix(p: BibleEntry? = null): BibleEntry {
        parent = p

        children?.forEach { it.fix(this) }

        return this
    }

    /**
     * Nothing happens when children is null. Otherwise the new child is linked and indexed under
     * its id.
     */
    fun addChild(entry: BibleEntry) {
        (children as? MutableList<BibleEntry>)?.add(entry)?.takeIf { it } ?.let { entry.fix(this); mChildMap[entry.id] = entry }
    }

    protected open fun getIdUncached(): String {
        return Util.md5(title)
    }

    protected open fun getStreamUrlUncached(): String {
        return file?.let { urlPrefix + it } ?: ""
    }

    val id: String
        get() {
            return mIdCached ?: getIdUncached().also { mIdCached = it }
        }

    private fun getPathUncached(): String {
        return parent?.let { "${it.path}:$id" } ?: id
    }

    val path: String
        get() {
            return mPathCached ?: getPathUncached().also { mPathCached = it }
        }

    val duration: Int
        get() {
            // Seconds become milliseconds: "12.5" gives 12500. A length that cannot be parsed
            // gives 0, and a 0 result is parsed again on every read.
            return length?.let {
                if (mLengthParsed == 0) {
                    mLengthParsed = ((it.toFloatOrNull() ?: 0f) * 1000f).toInt()
                }

                mLengthParsed
            } ?: 0
        }

    val streamUrl: String
        get() {
            return mStreamUrlCached ?: getStreamUrlUncached().also { mStreamUrlCached = it }
        }

    fun findChild(path: String): BibleEntry? {
        val list = path.split(':')

        if (list.firstOrNull() != id) return null

        // For "a:b:c" the first segment must equal this id, then b is looked up here and c in b. A
        // bare "a" returns this node.
        return (2..list.size).fold(this) { acc, i -> acc.mChildMap[list[i - 1]] ?: return null }
    }

    fun index(): Int {
        // Returns 0 when there is no parent.
        return parent?.children?.indexOf(this) ?: 0
    }

    fun getNextSibling(): BibleEntry? {
        return parent?.children?.getOrNull(parent?.children?.indexOf(this)?.plus(1) ?: 0)
    }

    override fun toString(): String {
        return "{ id: $id, title: \"$title\", duration: ${Util.formatDuration(duration)}, url: \"$streamUrl\" }"
    }

    private companion object {
        private val urlPrefix: String by lazy(LazyThreadSafetyMode.NONE) {
            App.app().getString(R.string.url_bible_prefix)
        }
    }
}
