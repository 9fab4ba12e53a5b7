/*
 * Creates scanner screen state once per composition; remember has no keys, so later changes to the
 * argument are ignored.
 */
@file:JvmName("ScannerScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberScannerScreenState(screenState: ScannerScreenState.ScreenState): ScannerScreenState =
    remember { ScannerScreenStateImpl(screenState) }
