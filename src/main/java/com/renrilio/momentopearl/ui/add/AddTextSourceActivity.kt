/*
 * Shows a small picker that asks the user whether to type text or choose a PDF, and returns the
 * choice as a result. The start function launches the picker through sarManager and turns the
 * result extra back into a Source for the caller's callback.
 */
package com.renrilio.momentopearl.ui.add

import android.os.Bundle
import com.renrilio.momentopearl.databinding.ActivityAddTextSourceBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.onClick

class AddTextSourceActivity : BaseActivity<ActivityAddTextSourceBinding>() {

    enum class Source {
        TEXT, PDF
    }

    companion object {

        private const val RESULT_SOURCE = "source"

        fun start(activity: BaseActivity<*>, callback: (Source?) -> Unit) {
            activity.sarManager.start(AddTextSourceActivity::class.java, null) { _, data ->
                val source = data?.getSerializableExtra(RESULT_SOURCE) as? Source
                callback.invoke(source)
            }
        }

    }

    override fun inflate() = ActivityAddTextSourceBinding.inflate(layoutInflater).run { Pair(this, root) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.inputText.onClick { finishOk { it.putExtra(RESULT_SOURCE, Source.TEXT) } }
        mBinding.choosePdf.onClick { finishOk { it.putExtra(RESULT_SOURCE, Source.PDF) } }
    }

}
