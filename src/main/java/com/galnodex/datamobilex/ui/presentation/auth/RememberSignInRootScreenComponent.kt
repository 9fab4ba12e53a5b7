/*
 * Creates a SignInRootScreenComponent once and keeps it across recompositions, defaulting its
 * context and sound manager to the current composition locals.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberSignInRootScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
): SignInRootScreenComponent {
    // remember has no keys, so a later change to context or manager does not rebuild the
    // component; the first values stay in use.
    return remember { SignInRootScreenComponent(context, manager) }
}
