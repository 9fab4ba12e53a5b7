/*
 * Declares a component that reuses the document detail list component unchanged, adding no
 * members.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListComponent

/**
 * Each constructor argument passes straight to the parent in the same order.
 */
class DocEnterCellComponent(
    context: Context,
    settingsManager: SettingsManager,
    soundManager: SoundManager,
) : DocDetailListComponent(context, settingsManager, soundManager)
