/*
 * Exposes composable lambdas for the sign-in screen: one forwards the caller's Modifier to Logo,
 * and the other previews SignInScreen with preview-only view model and state.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper

internal object SignInScreenComposables {
    /**
     * The Modifier comes from the caller, so the logo's size and placement are decided where this
     * lambda is invoked.
     */
    internal val logo: @Composable (Modifier) -> Unit = { logoModifier ->
        Logo(logoModifier)
      }

    /**
     * Previews SignInScreen with an empty Intent and the preview view model and state.
     */
    internal val signInScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        SignInScreen(
          Intent(),
          model = getPreviewSignInViewModel(),
          state = getPreviewSignInScreenState(),
        )
      }
}
