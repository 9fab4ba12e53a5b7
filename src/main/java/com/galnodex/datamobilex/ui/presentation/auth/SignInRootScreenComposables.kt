/*
 * Holds a preview lambda, run with PreviewHelperData as its receiver, that renders
 * SignInRootScreen with a blank Intent carrying no action or extras.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper

internal object SignInRootScreenComposables {
    /**
     * Previews SignInRootScreen with an empty Intent.
     */
    internal val rootScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        SignInRootScreen(Intent())
      }
}
