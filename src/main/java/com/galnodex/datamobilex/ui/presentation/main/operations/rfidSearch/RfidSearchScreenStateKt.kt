/*
 * Creates the screen state once with remember, so recompositions keep the same instance and later
 * argument changes are ignored. By default it starts Empty, with no article and signal strength 0.
 */
@file:JvmName("RfidSearchScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.Art

@Composable
fun rememberRfidSearchScreenState(
    state: RfidSearchScreenState.ScreenState = RfidSearchScreenState.ScreenState.Empty,
    art: Art? = null,
    signalStrength: Int = 0,
): RfidSearchScreenState {
    return remember { RfidSearchScreenStateImpl(state, art, signalStrength) }
}
