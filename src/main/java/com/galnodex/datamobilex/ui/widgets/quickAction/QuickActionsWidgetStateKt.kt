/*
 * Creates one QuickActionsWidgetStateImpl for each call site in composition and keeps it across
 * recompositions.
 */
@file:JvmName("QuickActionsWidgetStateKt")

package com.galnodex.datamobilex.ui.widgets.quickAction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement

/**
 * remember has no keys, so changes to state or list after the first composition are ignored.
 */
@Composable
internal fun rememberQuickActionsWidgetState(
    state: QuickActionsWidgetState.ScreenState,
    list: List<QuickActionsBlockElement> = emptyList()
): QuickActionsWidgetState = remember { QuickActionsWidgetStateImpl(initialState = state, initialElements = list) }
