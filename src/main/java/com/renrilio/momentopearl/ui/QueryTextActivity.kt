/*
 * Asks the user for a text and, optionally, a title. The screen is set up from a serializable
 * Options object passed in the starting intent under ARG_OPTIONS. onCreate reads the Options
 * first, then applies them to the layout: the prefilled text, the optional title field,
 * single-line mode, a URL or e-mail keyboard, and the button label. The primary button and the
 * keyboard's Done action both run checkInput. Only a non-null result finishes the activity, with
 * "title" and "text" extras that getResultTitle and getResultText read back. checkInput is
 * protected and the class is open, so a subclass can add other ways to finish.
 */
package com.renrilio.momentopearl.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.Toast

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ActivityQueryTextBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show

import java.io.Serializable

open class QueryTextActivity : BaseActivity<ActivityQueryTextBinding>() {

    /**
     * The chain methods each change this object and return it. Serializable lets the object travel
     * as an intent extra. Only titleRes and hintMessage are required; the rest have defaults.
     */
    open class Options(val titleRes: Int,
                       val hintMessage: String
    ) : Serializable {
        var oldText : String = ""
        var primaryButtonTextRes : Int = R.string.action_continue
        var titleTextRes : Int = 0
        var titleHintRes : Int = 0

        var multiline : Boolean = true
        var asEmail : Boolean = false
        var asUrl : Boolean = false

        fun oldText(text: String) : Options {
            oldText = text
            return this
        }

        fun singleline() : Options {
            multiline = false
            return this
        }

        fun asUrl() : Options {
            asUrl = true
            return this
        }

        fun asEmail() : Options {
            asEmail = true
            return this
        }

        fun titleInput(textRes: Int, hintRes: Int) : Options {
            titleTextRes = textRes
            titleHintRes = hintRes
            return this
        }

        fun buttonText(textRes: Int) : Options {
            primaryButtonTextRes = textRes
            return this
        }
    }

    /**
     * Set at the start of onCreate. Reading it earlier, for example from checkInput, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mOptions : Options

    override fun inflate(): Pair<ActivityQueryTextBinding, LinearLayout> {
        return ActivityQueryTextBinding.inflate(layoutInflater).let { it to it.root }
    }

    protected fun checkInput(): Pair<String, String>? {
        val title = mBinding.textQuery.titleInput.text.toString()
        var newVal = mBinding.textQuery.input.text.toString()

        // This only catches a truly empty field, so whitespace-only text passes. It runs before
        // any URL conversion.
        if(newVal.isEmpty()) {
            Toast.makeText(this, R.string.default_empty_text, Toast.LENGTH_SHORT).show()
            return null
        }

        if (mOptions.asUrl) {
            newVal = URLUtil.guessUrl(newVal)
            if (!URLUtil.isHttpUrl(newVal) && !URLUtil.isHttpsUrl(newVal)) {
                Toast.makeText(this, R.string.record_url_bad_url, Toast.LENGTH_SHORT).show()
                return null
            }
        }

        return title to newVal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing or has another type, so the activity must be
        // launched through start.
        mOptions = intent.getSerializableExtra(ARG_OPTIONS) as Options
        setTitle(mOptions.titleRes)

        mBinding.textQuery.run {
            hintMessage.setText(mOptions.hintMessage)

            // setText and selectAll run together, later, on the UI thread. The old text then
            // starts fully selected, so typing replaces it.
            Util.runUiLater {
                input.setText(mOptions.oldText)
                input.selectAll()
            }

            // a resource id of 0 means no title input
            if(mOptions.titleTextRes != 0) {
                titleFrame.show()

                titleHint.setText(mOptions.titleTextRes)
                if (mOptions.titleHintRes != 0) {
                    titleInput.setHint(mOptions.titleHintRes)
                }
            }

            if(! mOptions.multiline) {
                input.setSingleLine()
            }

            if(mOptions.asUrl) {
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            }

            // This is assigned after the URL type, so if both flags are set the e-mail keyboard
            // wins. checkInput still validates the value as a URL.
            if(mOptions.asEmail) {
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            // Done goes through performClick so both paths share the same validation. Other
            // actions return false and keep their default handling.
            input.setOnEditorActionListener { _, actionId, _ ->
                if(actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                primaryButton.performClick()
                return@setOnEditorActionListener true
            }

            primaryButton.setText(mOptions.primaryButtonTextRes)
            primaryButton.onClick {
                checkInput()?.let { (title, text) ->
                    finishOk {
                        it.putExtra("title", title)
                        it.putExtra("text", text)
                    }
                }
            }
        }
    }

    companion object {
        const val ARG_OPTIONS =  "options"

        /**
         * A null data intent, or one without the key, gives null.
         */
        fun getResultText(data: Intent?) = data?.getStringExtra("text")
        fun getResultTitle(data: Intent?) = data?.getStringExtra("title")


        /**
         * The Options travel under ARG_OPTIONS. The callback receives the result code and the data
         * intent to pass to getResultText and getResultTitle.
         */
        fun start(activity: BaseActivity<*>, options: Options, callback: (resultCode: Int?, data: Intent?) -> Unit) =
            activity.sarManager.start(
                QueryTextActivity::class.java,
                mapOf(ARG_OPTIONS to options),
                callback
            )
    }
}
