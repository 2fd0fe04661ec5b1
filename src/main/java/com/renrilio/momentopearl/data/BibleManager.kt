/*
 * Loads gzipped JSON trees of Bible and daily-reading entries from app assets on demand and hangs
 * each one under a shared in-memory root. It pairs tree entries with ObjectBox audio records,
 * matched by path. ensureRootLoadedFor must run before findEntry or getNextEntry can see a tree,
 * because both read only the cached roots. Daily months are built lazily: one month node with a
 * child per calendar day, each day getting a stream URL from a string resource and its stored
 * audio duration. A separate audio record for the Jesus film is looked up or created under a fixed
 * path and then cached.
 */
package com.renrilio.momentopearl.data

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry
import com.renrilio.momentopearl.data.model.bible.BibleAudioEntry_
import com.renrilio.momentopearl.data.model.bible.BibleEntry
import com.google.gson.GsonBuilder
import io.objectbox.query.QueryBuilder
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BibleManager {
    // asset files holding the bible data and daily entries
    private const val FILE_BIBLE_DATA = "bible.data"
    private const val FILE_DAILY_BIBLE_DATA = "daily.data"

    // slot IDs
    const val SLOT_OLD_TESTAMENT = 1
    const val SLOT_NEW_TESTAMENT = 2

    /**
     * Filled by the first getJesusFilmAudioEntry call and returned from then on.
     */
    private var sJesusAudioEntry: BibleAudioEntry? = null

    /**
     * findEntry searches from this node, so a path resolves only after its tree has been attached
     * here by ensureRootLoadedFor.
     */
    private val sRoot = BibleEntry().also {
        it.title = "ROOT"
        it.children = ArrayList()
    }
    /**
     * Holds one loaded tree per content type; getNextEntry also uses these roots as the point
     * where walking upward stops.
     */
    private val sRootMap = HashMap<BibleAudioEntry.ContentType, BibleEntry>()

    const val PATH_SEPARATOR = ':'

    suspend fun saveAudioEntry(entry: BibleAudioEntry) :Long {
        return withContext(Dispatchers.IO) {
            val box = App.objectBox().boxFor(BibleAudioEntry::class.java)
            return@withContext box.put(entry)
        }
    }


    /**
     * use closes the asset stream, which the gzip stream and reader wrap. Parsing runs on the IO
     * dispatcher while the stream is still open. Gson reads only fields marked with Expose.
     */
    private suspend fun readRootFromAssets(fileName: String): BibleEntry {
        return App.app().assets.open(fileName).use { assetStream ->
            val stream = GZIPInputStream(assetStream)
            val reader = InputStreamReader(stream)
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            return@use  withContext(Dispatchers.IO) {
                gson.fromJson(reader, BibleEntry::class.java)
            }
        }
    }

    /**
     * Later calls return the cached tree; the first call for a type parses its asset and attaches
     * the result under sRoot.
     */
    suspend fun ensureRootLoadedFor(type: BibleAudioEntry.ContentType): BibleEntry {
        var entry = sRootMap[type]
        if (entry != null)
            return entry

        val fileName = when (type) {
            BibleAudioEntry.ContentType.THE_BIBLE -> FILE_BIBLE_DATA
            BibleAudioEntry.ContentType.DAILY_BIBLE -> FILE_DAILY_BIBLE_DATA
        }
        entry = readRootFromAssets(fileName)
        sRoot.addChild(entry)
        sRootMap[type] = entry
        return entry
    }

    /**
     * Matches a stored record by exact, case-sensitive path. If none exists, one is created from
     * the entry and saved so later lookups find it. Either way, the returned record's entry field
     * is set to the given node.
     */
    suspend fun getAudioEntry(entry: BibleEntry) : BibleAudioEntry {
        return withContext(Dispatchers.IO) {
            val box = App.objectBox().boxFor(BibleAudioEntry::class.java)
            val query = box.query().equal(BibleAudioEntry_.path, entry.path, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
            query.use {
                (query.findFirst()
                        ?: BibleAudioEntry.from(entry).also {
                            box.put(it)
                        }).also { it.entry = entry }
            }
        }
    }

    fun findEntry(path: String) = sRoot.findChild(path)

    // a Bible entry by its path, loading the Bible tree first
    suspend fun getBibleChapter(path: String): BibleEntry? {
        ensureRootLoadedFor(BibleAudioEntry.ContentType.THE_BIBLE)
        return findEntry(path)
    }

    // Daily

    // -1 for current
    const val MONTH_CURRENT = -1

    /**
     * The child path is "<monthId>:<day>", so day 14 of a month with id "2" looks up "2:14". If it
     * is missing, a RuntimeException is thrown.
     */
    suspend fun getCurrentDailyEntry(): BibleEntry {
        val monthEntry = getDailyMonth()
        val day  = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        return monthEntry.findChild("${monthEntry.id}$PATH_SEPARATOR$day")
                ?: throw RuntimeException("Daily entry not found: ${monthEntry.title}/$day")
    }

    /**
     * month uses Calendar's zero-based numbering (January is 0), and the month id is that number
     * as text, so March gives "2". The month is looked up as "<rootId>:<monthId>" before it is
     * built.
     */
    suspend fun getDailyMonth(month : Int = MONTH_CURRENT) : BibleEntry {
        val rootEntry = ensureRootLoadedFor(BibleAudioEntry.ContentType.DAILY_BIBLE)
        val cal = Calendar.getInstance()
        val currentMonth: Int
        if (month == MONTH_CURRENT)
            currentMonth = cal.get(Calendar.MONTH)
        else {
            currentMonth = month
            // start from the first day so a shorter month does not roll over
            cal.set(Calendar.DATE, 1)
            cal.set(Calendar.MONTH, month)
        }
        val monthId = currentMonth.toString()
        val monthEntry = rootEntry.findChild("${rootEntry.id}$PATH_SEPARATOR$monthId")
        if (monthEntry != null)
            return monthEntry
        
        // last day of the month gives the number of days
        cal.set(Calendar.DATE, 1)
        cal.add(Calendar.MONTH, 1)
        cal.add(Calendar.DATE, -1)
        // Example: for February in a non-leap year, the date goes to Feb 1, then Mar 1, then back
        // one day to Feb 28, so daysInMonth is 28.
        val daysInMonth = cal.get(Calendar.DATE)
        // The title is the US English month name, such as "March", and is also used in each day's
        // title.
        val monthTitle = SimpleDateFormat("MMMM", Locale.US).format(cal.time)
        val monthResult = object : BibleEntry() {
            override fun getIdUncached(): String = monthId
        }.also {
            it.title = monthTitle
            it.children = ArrayList()
        }
        rootEntry.addChild(monthResult)
        val urlTemplate = App.app().getString(R.string.url_bible_daily_template)
        // Each day is added to the month before its audio lookup, so the record is keyed by the
        // day's path inside the tree.
        for (i in 1..daysInMonth ) {
            val dailyEntry = object: BibleEntry() {
                // The template receives the one-based month and the day, so March 5 formats with 3
                // and 5.
                override fun getStreamUrlUncached(): String = String.format(urlTemplate, currentMonth + 1, i)
                override fun getIdUncached(): String = i.toString()
            }
            dailyEntry.title = "$monthTitle $i"
            monthResult.addChild(dailyEntry)

            val audioEntry = getAudioEntry(dailyEntry)
            // duration is divided by 1000 and stored as text, so 90500 becomes "90.5".
            dailyEntry.length = (audioEntry.duration / 1000f).toString()
        }
        return monthResult
    }

    // follows the first child down the given number of levels
    private tailrec fun diveToLevel(entry: BibleEntry?, level: Int) : BibleEntry? {
        if (level == 0)
            return entry
        val entryVal = entry ?: return null
        // Level 0 returns the entry unchanged, and a missing child at any depth yields null.
        return diveToLevel(entryVal.children?.firstOrNull(), level - 1)
    }

    /**
     * If there is no next sibling, this climbs ancestors, counting levels, until one has a next
     * sibling, then dives back down by first children to the same depth. For example, the last
     * child of a node whose parent has a next sibling gives that sibling's first child. Reaching
     * the content type's root ends with null.
     */
    fun getNextEntry(
        current: BibleEntry,
        contentType: BibleAudioEntry.ContentType
    ): BibleEntry? {
        val nextSibling = current.getNextSibling()
        if (nextSibling != null)
            return nextSibling
        val root = sRootMap[contentType]
        var level = 0
        var parent = current.parent
        while (true) {
            if (parent === root)
                return null
            ++level

            parent ?: return null
            val next = parent.getNextSibling()
            if (next != null)
                return diveToLevel(next, level)
            parent = parent.parent
        }
    }

    /**
     * On a cache miss, it finds or creates and saves the record with path CONTENT_JESUS_FILM on
     * the IO dispatcher.
     */
    suspend fun getJesusFilmAudioEntry() :BibleAudioEntry {
        val cached  = sJesusAudioEntry
        if (cached != null)
            return cached
        val result =
        withContext(Dispatchers.IO) {
            val box = App.objectBox().boxFor(BibleAudioEntry::class.java)
            val query = box.query().equal(BibleAudioEntry_.path, CONTENT_JESUS_FILM, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
            query.use {
                query.findFirst()
                        ?: BibleAudioEntry(CONTENT_JESUS_FILM).also {
                            box.put(it)
                        }
            }
        }
        sJesusAudioEntry = result
        return result
    }

    /**
     * Runs in GlobalScope on the main dispatcher, so it is not tied to any caller's lifecycle; the
     * Job is returned.
     */
    fun saveJesusFilmAudioEntry() = GlobalScope.launch(Dispatchers.Main) { saveAudioEntry(getJesusFilmAudioEntry()) }

    const val CONTENT_JESUS_FILM = "jesusfilm"
    private const val ENTITY_JESUS_FILM = "jesusfilm"

    private const val ENTITY_ROOT = "ROOT"
}
