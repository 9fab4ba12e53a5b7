/*
 * Hides the given bottom sheet by calling its suspending hide from the caller's coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideFullPackTaskExceedSheet(state: AppBottomSheetState) = state.hide()
