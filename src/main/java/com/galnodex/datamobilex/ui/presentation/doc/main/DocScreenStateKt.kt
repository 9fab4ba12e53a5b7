/*
 * Builds DocScreenStateImpl once and keeps it across recompositions. Because remember has no keys,
 * later licenseProvider, docBottomBarState or initialState arguments are ignored, so initialState
 * matters only on first composition.
 */
@file:JvmName("DocScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState

@Composable
fun rememberDocScreenState(
    licenseProvider: LicenseProvider,
    docBottomBarState: DocBottomBarState,
    initialState: DocScreenState.ScreenState,
): DocScreenState = remember {
    DocScreenStateImpl(
        licenseProvider = licenseProvider,
        docBottomBarState = docBottomBarState,
        initialState = initialState
    )
}
