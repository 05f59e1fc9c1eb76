/*
 * Listens for one SMS Retriever broadcast and hands any six-digit code found to onCodeReceived.
 * start registers a receiver, then asks Play services to begin listening; a failed request, a
 * non-success status or a handled message each call stop, which unregisters and clears the
 * receiver. That field is the only state: start does nothing while one is registered, and restart
 * forces a fresh registration.
 */
package com.app.pulsing.feature.onboarding.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

internal class OtpSmsRetriever(
    private val context: Context,
    private val onCodeReceived: (String) -> Unit,
) {
    private var receiver: BroadcastReceiver? = null

    fun start() {
        if (receiver != null) return

        val retrievedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
                handleResult(intent)
            }
        }

        // Exported so Play services can deliver the broadcast, while the permission argument
        // limits senders to holders of SmsRetriever.SEND_PERMISSION.
        ContextCompat.registerReceiver(
            context,
            retrievedReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )
        receiver = retrievedReceiver

        SmsRetriever.getClient(context).startSmsRetriever().addOnFailureListener {
            stop()
        }
    }

    fun restart() {
        stop()
        start()
    }

    fun stop() {
        val current = receiver ?: return
        // runCatching absorbs the IllegalArgumentException Android throws when the receiver is no
        // longer registered.
        runCatching { context.unregisterReceiver(current) }
        receiver = null
    }

    private fun handleResult(intent: Intent) {
        // A missing status returns without calling stop, so the receiver stays registered.
        val status = intent.getParcelableExtra<Status>(SmsRetriever.EXTRA_STATUS) ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) {
            stop()
            return
        }

        val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
        OtpSmsParser.findCode(message)?.let(onCodeReceived)
        // Stops even when no code is found, so listening ends after one message until start or
        // restart is called.
        stop()
    }
}
