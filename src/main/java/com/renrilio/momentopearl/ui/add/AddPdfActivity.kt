/*
 * Lets the user name a PDF shared into the app before it is saved as a PDF record. The base class
 * drives the import, and this subclass supplies the record type, default name, input frame and
 * name hint. It renders the cached copy of the file once startUi finds a file name, and releases
 * the rendered content in onDestroy after the base teardown.
 */
package com.renrilio.momentopearl.ui.add

import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.data.model.RecordType
import com.renrilio.momentopearl.databinding.ActivityAddPdfBinding
import com.renrilio.momentopearl.databinding.IncludeQueryTextBinding
import com.renrilio.momentopearl.util.Util

class AddPdfActivity : BaseAddMediaFromShareActivity<ActivityAddPdfBinding>() {
  override val TAG = "AddPdfFromShareActivity"

  override val mMediaType = RecordType.PDF

  override val mDefaultNameRes = R.string.record_pdf_default_name

  override fun inflate(): Pair<ActivityAddPdfBinding, ConstraintLayout> {
    val binding = ActivityAddPdfBinding.inflate(layoutInflater)
    return Pair(binding, binding.root)
  }

  override val mInputFrame: IncludeQueryTextBinding
    get() = mBinding.textQuery

  override fun setupInputForm() {
    super.setupInputForm()
    // This runs after the base setup, so this PDF hint replaces any hint the base set on the same
    // view.
    mInputFrame.hintMessage.setText(R.string.record_pdf_name_hint)
  }

  override fun startUi() {
    super.startUi()
    if (mFileName == null) return
    // Nothing is shown until the shared file is copied and mFileName set. If the file cannot be
    // shown, the screen toasts and closes instead of staying empty.
    val ok = mBinding.content.fromFile(Util.cachedFile(mFileName!!).absolutePath).show()
    if (!ok) {
      Toast.makeText(this, R.string.record_share_import_failed, Toast.LENGTH_SHORT).show()
      finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mBinding.content.recycle()
  }
}
