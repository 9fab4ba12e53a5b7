/*
 * The sign-in root screen component is the base ScreenComponent, built from a context and a sound
 * manager, with no extra behaviour.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Context
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class SignInRootScreenComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager)
