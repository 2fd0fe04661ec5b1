/*
 * Lets the user choose whether a new audio record comes from a live recording or from a file, and
 * returns that choice to the caller. start opens the screen through the calling activity's
 * sarManager, and each button closes it through finishOk with the matching Source in the "source"
 * extra.
 */
package com.renrilio.momentopearl.ui.add

import android.os.Bundle
import android.widget.LinearLayout

import com.renrilio.momentopearl.databinding.ActivityAddRecordingSourceBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import com.renrilio.momentopearl.util.onClick

class AddAudioSourceActivity : BaseActivity<ActivityAddRecordingSourceBinding>() {
  enum class Source {
    RECORD,
    FILE
  }

  override fun inflate(): Pair<ActivityAddRecordingSourceBinding, LinearLayout> {
    val binding = ActivityAddRecordingSourceBinding.inflate(layoutInflater)
    return Pair(binding, binding.root)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding.record.onClick { finishOk { it.putExtra("source", Source.RECORD) } }
    mBinding.chooseAudio.onClick { finishOk { it.putExtra("source", Source.FILE) } }
  }

  companion object {
    fun start(activity: BaseActivity<*>, callback: (AddAudioSourceActivity.Source?) -> Unit) {
      activity.sarManager.start(AddAudioSourceActivity::class.java, null) { _, intent ->
        val source = intent?.getSerializableExtra("source") as? Source
        callback(source)
      }
    }
  }
}
