package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListComponent

class DocFilterComponent(
    context: Context,
    settingsManager: SettingsManager,
    soundManager: SoundManager
) : DocDetailListComponent(context, settingsManager, soundManager) {

    /**
     * Sends the same event as a click on the floating scan button.
     */
    fun openCameraScanner() {
        // If the context is not a BaseActivity, the click is silently dropped.
        val activity: BaseActivity? = context as? BaseActivity
        activity?.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
    }
}
