/*
 * Keeps one stateless view model event handler per composition through keyless remember.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocConfirmMarkViewModelEventHandler() = remember { DocConfirmMarkViewModelEventHandler() }
