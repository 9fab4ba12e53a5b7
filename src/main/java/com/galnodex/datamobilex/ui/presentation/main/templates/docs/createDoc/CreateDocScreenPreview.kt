/*
 * Renders the create-document screen content for previews with a fresh coroutine scope and scroll
 * state, passing the preview helper's data through.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * As a PreviewHelperData extension lambda, it reads the receiver's members unqualified; the
 * trailing empty lambda makes the final callback do nothing.
 */
private val previewContent: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) = {
    val coroutineScope = rememberCoroutineScope()
    CreateDocScreenContent(
        coroutineScope,
        bottomSheetState,
        resourcesProvider,
        navigator,
        rememberScrollState(),
        getPreviewScreenState(),
        {}
    )
}
