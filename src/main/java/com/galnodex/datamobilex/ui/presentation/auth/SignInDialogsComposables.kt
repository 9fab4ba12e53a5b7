/*
 * Builds preview content for the two-factor bottom sheet. A fixed sheet state and a sample user
 * code are held in remembered state and passed to TwoFactorBottomSheetContent, and the preview
 * wraps that content in AppBottomSheetContent.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal object SignInDialogsComposables {
    // Two-factor sheet content with a sample code, used by the preview below
    internal val twoFactorSheetContent: @Composable () -> Unit = {
        val bottomSheetData = remember {
          // Starts in the SUCCESS state, and remember keeps this one state object across
          // recompositions rather than creating a new one each time.
          mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        }
        val userCode = remember {
          mutableStateOf<String?>("1111")
        }
        TwoFactorBottomSheetContent(bottomSheetData, userCode, {})
      }

    /**
     * Shows twoFactorSheetContent inside the shared AppBottomSheetContent wrapper.
     */
    internal val twoFactorSheetPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent(content = twoFactorSheetContent)
      }
}
