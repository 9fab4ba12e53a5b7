/*
 * Implements BaseActivity with bodies that return at once, so scanner, orientation, power-saving,
 * system-bar, language and floating-button calls change nothing.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent

class PreviewBaseActivity : BaseActivity {

    override fun updateScannerParams() {}
    override fun setupOrientationBySettings() {}
    override fun setPowerSavingMode(mode: PowerSavingMode) {}

    override fun setupPowerSavingModeBySettings() {}
    override fun setNoSleepPowerSavingMode() {}
    override fun clearPowerSavingMode() {}
    override fun changeSystemBarsVisibility() {}
    override fun changeFlagsForSystemBarsVisibility() {}
    override fun onLanguageChanged() {}
    /**
     * The only member with a result: it reports a camera as present, so camera-dependent branches
     * in callers are taken.
     */
    override fun hasCamera(): Boolean {
        return true
    }

    override fun onScreenFloatingButtonEvent(event: SoftFloatingScanButtonEvent) {}
    override fun finishByRootAccessDenied() {}
}
