/*
 * Reads the NDEF messages of the launching intent, walks their records in order, routes only the
 * first gem id that can be extracted, and always closes right after.
 */
package com.renrilio.momentopearl.ui.nfc

import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renrilio.momentopearl.util.extractGemId
import com.renrilio.momentopearl.util.routeDetectedTag

class NfcTagDetectActivity: AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.run {
            loop@ for (item in this)
            {
                // Entries that are not an NdefMessage become null and are skipped by the continue
                // below.
                val message = item as? NdefMessage
                for (record in message?.records ?: continue)
                {
                    val gemId = record.extractGemId() ?: continue
                    routeDetectedTag(gemId)
                    break@loop
                }
            }
        }

        finish()
    }

}
