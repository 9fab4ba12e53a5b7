/*
 * Serves as a DisposableEffect result; on dispose it asks the key event bus to cancel key-up
 * listening at the BOTTOMSHEET level.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.DisposableEffectResult
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.core.manager.KeyEventBus

class ListenKeyNavigationDispose(
    private val keyEventBus: KeyEventBus,
) : DisposableEffectResult {
    override fun dispose() {
        keyEventBus.cancelListenKeyUp(KeyListenerLevel.BOTTOMSHEET)
    }
}
