/*
 * A Composable factory that creates one CheckKiHistoryBottomSheetHandler and keeps it across
 * recompositions. remember has no keys, so arguments passed in later calls are ignored and the
 * handler keeps its first instances.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberCheckKiHistoryBottomSheetHandler(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider
) = remember { CheckKiHistoryBottomSheetHandler(bottomSheetState, coroutineScope, resourcesProvider) }
