/*
 * Gives a composable a remembered action handler, taking the navigator from LocalDocNavigator
 * unless the caller passes one.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModel

/**
 * remember has no keys, so a viewModel or navigator passed in a later recomposition is ignored.
 */
@Composable
fun rememberDocConfirmMarkScreenActionHandler(
    viewModel: DocConfirmMarkViewModel,
    navigator: DocNavigator = LocalDocNavigator.current,
) = remember { DocConfirmMarkScreenActionHandler(viewModel, navigator) }
