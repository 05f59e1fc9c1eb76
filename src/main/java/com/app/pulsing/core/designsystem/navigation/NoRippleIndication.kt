/*
 * Supplies an indication factory whose node draws nothing, for clickable items that should show no
 * visual press feedback.
 */
package com.app.pulsing.core.designsystem.navigation

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

/**
 * An indication that draws nothing: pressed items show no ripple.
 */
internal object NoRippleIndication : IndicationNodeFactory {
    /**
     * Attaches an empty Modifier.Node that ignores the interaction source, so presses are never
     * drawn.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    /**
     * Identity equality with a matching identity hash makes every use count as the same
     * indication, so Compose need not replace the node.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = System.identityHashCode(this)
}
