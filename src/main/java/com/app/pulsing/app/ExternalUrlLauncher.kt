/*
 * Opens a URL string in an external app, adding an https scheme when none is given.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.Intent
import android.net.Uri

internal fun openExternalUrl(context: Context, value: String) {
    // Any launch exception, such as no matching activity, is swallowed, so failures stay silent.
    runCatching {
        // The new-task flag allows launching from a non-activity context.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, value.toExternalUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

// Values without a scheme are treated as https links.
private fun String.toExternalUri(): Uri {
    val normalized = trim()
    val parsed = Uri.parse(normalized)
    return if (parsed.scheme.isNullOrBlank()) {
        Uri.parse("https://${normalized.trimStart('/')}")
    } else {
        parsed
    }
}
