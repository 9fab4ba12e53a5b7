/*
 * Adds to the document detail list component a way to start the camera scanner, and gives compose
 * code a remembered instance built from the composition's context, sound manager and settings
 * manager.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListComponent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager

class DocFilterComponent(
    context: Context,
    settingsManager: SettingsManager,
    soundManager: SoundManager
) : DocDetailListComponent(context, settingsManager, soundManager) {

    /**
     * The scan click goes through the hosting activity. If the context is not a BaseActivity, the
     * cast yields null and nothing happens.
     */
    fun openCameraScanner() {
        val activity: BaseActivity? = context as? BaseActivity
        activity?.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
    }
}

/**
 * remember has no keys, so one component is created per composition slot and kept. Later changes
 * to the context, sound or settings locals do not rebuild it. Settings is passed before manager to
 * match the constructor's order.
 */
@Composable
fun rememberDocScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
    settings: SettingsManager = LocalSettingsManager.current
) = remember { DocFilterComponent(context, settings, manager) }
