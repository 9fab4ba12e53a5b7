package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope

/**
 * remember has no keys, so the state is created once per call site. Later scope or density values
 * are ignored.
 */
@Composable
fun rememberAppBottomSheetState(coroutineScope: CoroutineScope, density: Density = LocalDensity.current)
        = remember { AppBottomSheetState(coroutineScope, density) }
