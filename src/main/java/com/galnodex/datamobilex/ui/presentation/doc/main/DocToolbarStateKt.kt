/*
 * Keeps one DocToolbarState per composition slot; remember has no key, so a different
 * AppToolbarState passed later is not picked up.
 */
@file:JvmName("DocToolbarStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.AppToolbarState

@Composable
fun rememberDocToolbarState(appToolbarState: AppToolbarState): DocToolbarState {
    return remember { DocToolbarState(appToolbarState) }
}
