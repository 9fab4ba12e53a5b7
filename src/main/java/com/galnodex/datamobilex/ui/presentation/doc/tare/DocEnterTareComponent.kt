/*
 * Declares a component in the tare package that reuses DocDetailListComponent unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import android.content.Context

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListComponent

/**
 * Hands all three constructor arguments straight to the parent and adds no members, so all
 * behaviour is inherited.
 */
class DocEnterTareComponent(
    context: Context,
    settingsManager: SettingsManager,
    soundManager: SoundManager
) : DocDetailListComponent(
    context,
    settingsManager,
    soundManager
)
