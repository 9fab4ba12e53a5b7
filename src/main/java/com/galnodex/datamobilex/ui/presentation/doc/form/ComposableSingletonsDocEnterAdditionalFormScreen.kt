/*
 * Three composable lambdas each render DocEnterAdditionalFormScreen from the given
 * PreviewHelperData with a fresh ControlDocState, callbacks that do nothing and a snackbar flow
 * that never emits, so they differ only in the DocType passed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import kotlinx.coroutines.flow.emptyFlow

/**
 * Renders the form for DocType.UNSPECIFIED, and any action or navigation event it raises is
 * dropped.
 */
internal val lambda_1: @Composable (PreviewHelper.PreviewHelperData) -> Unit = @Composable { data ->
    DocEnterAdditionalFormScreen(
        data = data,
        state = ControlDocState(),
        docType = DocType.UNSPECIFIED,
        onAction = {},
        onNavEvent = {},
        createSnackBarFlow = { emptyFlow() },
    )
}

/**
 * Same setup with DocType.PLACEMENT.
 */
internal val lambda_2: @Composable (PreviewHelper.PreviewHelperData) -> Unit = @Composable { data ->
    DocEnterAdditionalFormScreen(
        data = data,
        state = ControlDocState(),
        docType = DocType.PLACEMENT,
        onAction = {},
        onNavEvent = {},
        createSnackBarFlow = { emptyFlow() },
    )
}

/**
 * Same setup with DocType.LOCAL_INVENTORY.
 */
internal val lambda_3: @Composable (PreviewHelper.PreviewHelperData) -> Unit = @Composable { data ->
    DocEnterAdditionalFormScreen(
        data = data,
        state = ControlDocState(),
        docType = DocType.LOCAL_INVENTORY,
        onAction = {},
        onNavEvent = {},
        createSnackBarFlow = { emptyFlow() },
    )
}
