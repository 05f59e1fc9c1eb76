/*
 * Ties one SMS-OTP autofill node to the field's lifecycle, layout and focus. The node joins the
 * autofill tree when the modifier enters composition and leaves it, with its request cancelled, on
 * disposal. Layout keeps the node's window bounds current. A request goes out only when the field
 * is focused and bounds exist, and losing focus cancels it.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree

/**
 * Exposes a text field as the receiving side of Android's SMS OTP autofill
 * (AutofillType.SmsOtpCode). Focusing the field requests autofill for it;
 * when a value is filled, [onFill] receives the code.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.pulsingOtpAutofill(onFill: (String) -> Unit): Modifier = composed {
    val autofill = LocalAutofill.current
    val autofillTree = LocalAutofillTree.current
    val currentOnFill by rememberUpdatedState(onFill)

    val node = remember {
        // The node is created once, so it reaches the caller's latest lambda through currentOnFill
        // rather than the one from the first composition.
        AutofillNode(autofillTypes = listOf(AutofillType.SmsOtpCode), onFill = { currentOnFill(it) })
    }
    var isFocused by remember { mutableStateOf(false) }

    DisposableEffect(autofillTree, node) {
        autofillTree += node
        onDispose {
            autofill?.cancelAutofillForNode(node)
            autofillTree.children.remove(node.id)
        }
    }

    onGloballyPositioned { coordinates ->
        val firstPlacement = node.boundingBox == null && isFocused
        node.boundingBox = coordinates.boundsInWindow()
        if (firstPlacement) {
            autofill?.requestAutofillForNode(node)
        }
    }.onFocusChanged { focusState ->
        if (isFocused == focusState.isFocused) return@onFocusChanged
        isFocused = focusState.isFocused
        if (focusState.isFocused && node.boundingBox != null) {
            autofill?.requestAutofillForNode(node)
        } else if (!focusState.isFocused) {
            autofill?.cancelAutofillForNode(node)
        }
    }
}
