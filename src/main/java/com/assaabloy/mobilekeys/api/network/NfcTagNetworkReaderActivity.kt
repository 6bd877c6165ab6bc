/*
 * Opens a network reader from an NFC NDEF intent and then always closes itself, so it acts as a
 * one-shot handler. openReader() gets the controller from the MobileKeysApi singleton and passes
 * it to openReader(controller). That overload drops the intent unless the shared enabled flag is
 * on, NFC is enabled, and the intent's action, URI scheme and port all match.
 */
package com.assaabloy.mobilekeys.api.network

import android.app.Activity
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import app.log.ActivityHelper
import logging.LoggerFactory
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import app.log.ReaderConnectionControllerImpl

internal class NfcTagNetworkReaderActivity : Activity() {
    private val LOGGER = LoggerFactory.getLogger(NfcTagNetworkReaderActivity::class.java)

    companion object {
        // Shared by every instance; while it is false, openReader(controller) ignores each intent.
        var enabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openReader()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        openReader()
    }

    internal fun openReader() {
        try {
            val readerConnectionController = MobileKeysApi.getInstance().readerConnectionController
            openReader((readerConnectionController as ReaderConnectionControllerImpl).getNetworkReaderController())
        } catch (e: IllegalStateException) {
            // Ignored; the activity is closed below either way
        } finally {
            // Runs after every path, including the early returns and the ignored exception.
            finish()
        }
    }

    internal fun openReader(networkReaderController: NetworkReaderController) {
        if (enabled && NfcSupportHelper.isNfcEnabled(this)) {
            if (intent == null) {
                ActivityHelper.getFormattedLogMessage(this)
                return
            }

            if (NfcAdapter.ACTION_NDEF_DISCOVERED != intent.action) {
                return
            }

            val scheme = getString(R.string.networkreaderscheme)
            val data = intent.data
            // The scheme is compared exactly, case included, against the scheme string from
            // resources.
            if (data == null || data.scheme != scheme) {
                return
            }

            // A URI without a reader port number is not opened
            val uri = intent.data
            if (uri != null && uri.port == -1) {
                return
            }

            networkReaderController.openNetworkReader(intent.data)
        }
    }
}
