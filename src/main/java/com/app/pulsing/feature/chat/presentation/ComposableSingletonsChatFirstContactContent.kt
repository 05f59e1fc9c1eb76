/*
 * Holds single shared instances of composable lambdas for chat first-contact content. Each field
 * is built once through composableLambdaInstance with a fixed integer key and the tracking flag
 * false. The inner lambdas draw a restore label, a start hero and a received-notice card. The
 * outer lambdas hand an inner field to ChatStringsProvider, so chatStringResource calls inside it
 * resolve text in that provider's language.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@OptIn(androidx.compose.runtime.ComposeCompilerApi::class)
internal object `ComposableSingletons$ChatFirstContactContentKt` {
    /**
     * Row-scoped slot that shows the restore text; the wording follows whichever
     * ChatStringsProvider encloses the row where this slot is placed.
     */
    val `lambda$174959200`: @Composable RowScope.() -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        174959200,
        false,
        @Composable { _: RowScope ->
            com.app.pulsing.core.designsystem.component.PulsingText(
                chatStringResource(ChatStringIds.restore)
            )
        }
    ) as (@Composable RowScope.() -> Unit)

    val `lambda$2077479186`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        2077479186,
        false,
        @Composable {
            // Draws the start hero with a fixed title and quota = null, so no initiation quota is
            // passed to it.
            ChatStartHero(
                title = "سارا کریمی",
                quota = null
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$-1122167101`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        -1122167101,
        false,
        @Composable {
            // Supplies Persian strings to the hero lambda above.
            ChatStringsProvider(
                language = com.app.pulsing.core.common.AppLanguage.Persian,
                content = `lambda$2077479186`
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$215998168`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        215998168,
        false,
        @Composable {
            androidx.compose.foundation.layout.Box(
                modifier = androidx.compose.ui.Modifier.padding(16.dp)
            ) {
                // The 16.dp Box padding keeps the Received notice card off the edges of its
                // container.
                ChatFirstContactNoticeCard(
                    notice = ChatFirstContactNotice.Received
                )
            }
        }
    ) as (@Composable () -> Unit)

    val `lambda$-537169849`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        -537169849,
        false,
        @Composable {
            // Same wrapping as the Persian hero, but with English strings around the notice card.
            ChatStringsProvider(
                language = com.app.pulsing.core.common.AppLanguage.English,
                content = `lambda$215998168`
            )
        }
    ) as (@Composable () -> Unit)
}
