/*
 * Keeps the screen's settings in Compose snapshot state, so composables that read them recompose
 * when they change. Each scalar property reads and writes its own mutableStateOf holder. Floating
 * indicators are kept in a snapshot list and overlays in a snapshot map keyed by string. The
 * barcode and rfid scan destinations both start at MAIN and change only through the apply methods.
 * Indicators shown one at a time are kept in descending priority order, while
 * setupFloatingIndicators keeps the order it is given.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.graphics.Color

/**
 * The constructor arguments only seed the initial state; later changes go through the properties
 * and methods.
 */
internal class AppScreenStateImpl(
    initialIsCanScan: Boolean,
    initialIsHasFloatingScreenButton: Boolean,
    initialSystemBarsColor: Color,
    initialStatusBarColor: Color,
    initialIsHasFloatingIndicators: Boolean,
    initialFloatingIndicators: List<AppFloatingIndicator>
) : AppScreenState {

    // region #################################### Variables ########################################
    private val isCanScanState =
        mutableStateOf(initialIsCanScan)

    private val isHasSoftFloatingScanButtonState =
        mutableStateOf(initialIsHasFloatingScreenButton)

    private val systemBarsColorState =
        mutableStateOf(initialSystemBarsColor)

    private val statusBarColorState =
        mutableStateOf(initialStatusBarColor)

    private val isHasFloatingIndicatorsState =
        mutableStateOf(initialIsHasFloatingIndicators)

    /**
     * The initial list is copied into a new state list as it is, without sorting it or removing
     * duplicates.
     */
    override var floatingIndicators: SnapshotStateList<AppFloatingIndicator> =
        initialFloatingIndicators.toMutableStateList()
        private set

    /**
     * Callers see this map only as a read-only Map through the interface, so they can change it
     * only through addOverlay and removeOverlay.
     */
    override var overlayContent: SnapshotStateMap<String, AppScreenState.ScreenOverlay> =
        SnapshotStateMap()
        private set
    // endregion ################################### Variables ########################################

    // region #################################### Public methods ###################################
    override var canScan: Boolean
        get() = isCanScanState.value
        set(value) {
            // Writing a new value here recomposes every composable that read canScan.
            isCanScanState.value = value
        }

    override var hasSoftFloatingScanButton: Boolean
        get() = isHasSoftFloatingScanButtonState.value
        set(value) {
            isHasSoftFloatingScanButtonState.value = value
        }

    override var systemBarsColor: Color
        get() = systemBarsColorState.value
        set(value) {
            systemBarsColorState.value = value
        }

    override var statusBarColor: Color
        get() = statusBarColorState.value
        set(value) {
            statusBarColorState.value = value
        }

    override var isHasFloatingIndicators: Boolean
        get() = isHasFloatingIndicatorsState.value
        set(value) {
            isHasFloatingIndicatorsState.value = value
        }

    private val barcodeScanDestinationState =
        mutableStateOf(AppScreenState.ScanDestination.MAIN)

    /**
     * Callers outside the class change this value through applyBarcodeScanDestination.
     */
    private fun setBarcodeScanDestination(value: AppScreenState.ScanDestination) {
        barcodeScanDestinationState.value = value
    }

    override val barcodeScanDestination: AppScreenState.ScanDestination
        get() = barcodeScanDestinationState.value

    private val rfidScanDestinationState =
        mutableStateOf(AppScreenState.ScanDestination.MAIN)

    private fun setRfidScanDestination(value: AppScreenState.ScanDestination) {
        rfidScanDestinationState.value = value
    }

    override val rfidScanDestination: AppScreenState.ScanDestination
        get() = rfidScanDestinationState.value

    override fun showFloatingIndicator(indicator: AppFloatingIndicator, isShow: Boolean) {
        if (isShow) showFloatingIndicator(indicator)
        else hideFloatingIndicator(indicator)
    }

    private fun showFloatingIndicator(indicator: AppFloatingIndicator) {
        // The check uses equals, so an indicator that is already shown is neither added again nor
        // re-sorted.
        if (floatingIndicators.contains(indicator).not()) {
            floatingIndicators.add(indicator)
            // The sort is stable, so indicators with equal priority keep the order they were added
            // in. For example, with priorities [5, 1], adding 3 gives [5, 1, 3], which sorts to
            // [5, 3, 1].
            if (floatingIndicators.size > 1)
                floatingIndicators.sortByDescending { it.priority }
        }
    }

    private fun hideFloatingIndicator(indicator: AppFloatingIndicator) {
        // If the indicator is not in the list, nothing changes.
        floatingIndicators.remove(indicator)
    }

    /**
     * The incoming list is not checked for duplicates or sorted by priority, and clearing and
     * adding are two separate list changes.
     */
    override fun setupFloatingIndicators(indicators: List<AppFloatingIndicator>) {
        floatingIndicators.clear()
        floatingIndicators.addAll(indicators)
    }

    override fun hideFloatingIndicators() {
        floatingIndicators.clear()
    }

    override fun addOverlay(key: String, content: @Composable () -> Unit) {
        // Adding with a key that already exists replaces that overlay.
        overlayContent[key] = AppScreenState.ScreenOverlay(content)
    }

    override fun removeOverlay(key: String) {
        // Removing a key that is not in the map does nothing.
        overlayContent.remove(key)
    }

    override fun applyBarcodeScanDestination(value: AppScreenState.ScanDestination) {
        setBarcodeScanDestination(value)
    }

    override fun applyRfidScanDestination(value: AppScreenState.ScanDestination) {
        setRfidScanDestination(value)
    }
    // endregion ################################### Public methods ####################################
}
