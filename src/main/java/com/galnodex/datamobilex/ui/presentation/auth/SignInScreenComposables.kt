package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper

internal object SignInScreenComposables {
    /**
     * The caller's modifier goes straight to Logo, so the caller controls its layout.
     */
    internal val logo: @Composable (Modifier) -> Unit = { logoModifier ->
        Logo(logoModifier)
      }

    /**
     * The unchecked casts throw ClassCastException if the preview helper holds another view model
     * or state type.
     */
    internal val signInScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        SignInScreen(
          Intent(),
          model = getPreviewSignInViewModel(),
          state = getPreviewSignInScreenState(),
        )
      }
}
