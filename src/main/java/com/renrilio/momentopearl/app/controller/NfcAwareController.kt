/*
 * Puts the attached activity into NFC reader mode for NFC-A and NFC-V tags and hands each
 * discovered tag to the view, then leaves reader mode on detach. The adapter is looked up once and
 * cached; on a device without one, both calls do nothing.
 */
package com.renrilio.momentopearl.app.controller

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.Tag

class NfcAwareController: BaseController<NfcAwareController.IView>() {
  interface IView: BaseController.IView {
    fun onNdefDetected(tag: Tag)
  }

  private var mNfc: NfcAdapter? = null


  private fun onTagDetected(tag: Tag) {
    mView?.onNdefDetected(tag)
  }

  private fun setAwareMode(enable: Boolean, view: IView) {
    if(mNfc == null) return

    if(enable) {
      mNfc!!.enableReaderMode(view.activity,
              { tag -> onTagDetected(tag) },
              NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_V,
              null)
    } else {
      mNfc!!.disableReaderMode(view.activity)
    }
  }

  override fun onAttach(view: IView) {
    if(mNfc == null) {
      // The safe cast and safe call leave mNfc null when no NFC service or adapter exists.
      mNfc = (view.activity.getSystemService(Context.NFC_SERVICE) as? NfcManager)?.defaultAdapter
    }

    setAwareMode(true, view)
  }

  override fun onDetach(view: IView, isDestroying: Boolean) {
    setAwareMode(false, view)
  }
}
