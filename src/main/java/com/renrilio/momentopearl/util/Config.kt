/*
 * Holds small user settings and saved login details in a private SharedPreferences file named
 * "config". Each public member goes through a typed getter or setter. Every write goes through an
 * editor's apply(), which stores the change in memory at once and writes it to disk in the
 * background. The last bible entry and the credentials are each stored as two keys written by a
 * single editor. logout() clears the display name, the last entry and the credentials, but keeps
 * the permission and promo flags.
 */
package com.renrilio.momentopearl.util

import android.content.Context
import android.content.SharedPreferences

import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.ui.SignupActivity.Prepop

object Config {

    private val prefs: SharedPreferences =
        App.app().getSharedPreferences("config", Context.MODE_PRIVATE)

    private fun getBool(key: String, default: Boolean = false): Boolean{
        return prefs.getBoolean(key, default)
    }

    private fun getString(key: String, default: String? = null): String? {
        return prefs.getString(key, default)
    }

    private operator fun set(key: String, value: Boolean){
        prefs.edit().putBoolean(key, value).apply()
    }

    private operator fun set(key: String, value: String?){
        prefs.edit().putString(key, value).apply()
    }

    private fun remove(key: String){
        prefs.edit().remove(key).apply()
    }

    private const val KEY_DISPLAY_NAME                  = "display name"
    private const val KEY_EXPLAIN_CONTACTS_PERMISSION   = "explain contacts permission"
    private const val KEY_CREDS_LOGIN                   = "_tmp1"
    private const val KEY_CREDS_PASSWORD                = "_tmp2"
    private const val KEY_JESUS_PROMO_SEEN              = "jesus promo seen"
    private const val KEY_LAST_BIBLE_ENTRY_TYPE         = "last bible entry type"
    private const val KEY_LAST_BIBLE_ENTRY              = "last bible entry"

    var displayName: String?
        get() = getString(KEY_DISPLAY_NAME)
        set(name) {
        this[KEY_DISPLAY_NAME] = name
    }

    /**
     * Defaults to true, so the explanation is wanted until dontExplainContactsPermission() stores
     * false.
     */
    fun shouldExplainContactsPermission() = getBool(KEY_EXPLAIN_CONTACTS_PERMISSION, true)

    fun dontExplainContactsPermission() {
        this[KEY_EXPLAIN_CONTACTS_PERMISSION] = false
    }

    val isJesusPromoSeen: Boolean get() = getBool(KEY_JESUS_PROMO_SEEN, false)

    fun setJesusPromoSeen(){
        this[KEY_JESUS_PROMO_SEEN] = true
    }

    val lastBibleEntryType: String? get() = getString(KEY_LAST_BIBLE_ENTRY_TYPE, null)
    fun getLastBibleEntry(): String? =  getString(KEY_LAST_BIBLE_ENTRY, null)

    /**
     * Both keys go into one editor and one apply(), so the type and path are stored together.
     */
    fun setLastBibleEntry(type: String, path: String) {
        prefs.edit().putString(KEY_LAST_BIBLE_ENTRY_TYPE, type)
            .putString(KEY_LAST_BIBLE_ENTRY, path).apply()
    }


    fun logout(){
        remove(KEY_DISPLAY_NAME)
        remove(KEY_LAST_BIBLE_ENTRY_TYPE)
        remove(KEY_LAST_BIBLE_ENTRY)
        removeCreds()
    }

    fun saveCreds(prepop: Prepop?) {
        prefs.edit().putString(KEY_CREDS_LOGIN, prepop?.login).putString(KEY_CREDS_PASSWORD, prepop?.password).apply()
    }

    /**
     * Returns null unless both a login and a password are stored.
     */
    val creds: Prepop? get() {
        val login = getString(KEY_CREDS_LOGIN) ?: return null
        val password = getString(KEY_CREDS_PASSWORD) ?: return null
        return Prepop(login, password)
    }

    /**
     * Returns the credentials as they were before clearing. Passing null to saveCreds puts null
     * strings, which SharedPreferences treats as removing both keys.
     */
    fun removeCreds() : Prepop? {
        val result = creds
        saveCreds(null)
        return result
    }
}
