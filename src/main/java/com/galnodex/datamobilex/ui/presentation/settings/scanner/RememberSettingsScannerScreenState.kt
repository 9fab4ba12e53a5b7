/*
 * Creates one SettingsScannerScreenStateImpl for the composition and keeps it across
 * recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerScreenState.ScreenState

/**
 * remember has no keys, so later screenState or vendor values are ignored and the first ones stay.
 */
@Composable
fun rememberSettingsScannerScreenState(
    screenState: ScreenState,
    vendor: ScannerProvider.ScannerVendor? = null
): SettingsScannerScreenState = remember { SettingsScannerScreenStateImpl(screenState, vendor) }
