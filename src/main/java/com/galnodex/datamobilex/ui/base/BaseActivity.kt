package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent

/**
 * What screens may ask of the activity that hosts them (DMBaseFragmentActivity, or
 * PreviewBaseActivity in previews): scanner, orientation, power saving, system bars, language.
 */
interface BaseActivity {
    fun updateScannerParams()
    fun setupOrientationBySettings()
    fun setPowerSavingMode(mode: PowerSavingMode)
    fun setupPowerSavingModeBySettings()
    fun setNoSleepPowerSavingMode()
    fun clearPowerSavingMode()
    fun changeSystemBarsVisibility()
    fun changeFlagsForSystemBarsVisibility()
    fun onLanguageChanged()
    fun hasCamera(): Boolean
    fun onScreenFloatingButtonEvent(event: SoftFloatingScanButtonEvent)
    fun finishByRootAccessDenied()
}
