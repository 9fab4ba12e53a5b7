package com.galnodex.datamobilex.ui.base.view

import android.content.Context

import androidx.compose.ui.geometry.Offset

import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Save floating button position after drag action.
 *
 * @property context Context.
 * @property settingsManager Settings manager for saving position.
 */
@Suppress("KotlinConstructor")
internal class SaveFloatingPositionAction(
    private val context: Context,
    private val settingsManager: SettingsManager,
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        // Receives the offset reached after a drag and persists it through the given settings
        // manager.
        saveScreenFloatingButtonPosition(context, settingsManager, position)
    }
}
