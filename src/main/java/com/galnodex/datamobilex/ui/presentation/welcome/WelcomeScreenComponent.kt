/*
 * Moves the user from the welcome screen to sign-in by starting SignInActivity from the
 * component's context and then finishing the current activity.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity

/**
 * Компонент для взаимодействия представления и основного активити
 */
@StabilityInferred(parameters = 0)
class WelcomeScreenComponent(context: Context, soundManager: SoundManager) :
  ScreenComponent(context, soundManager) {
  fun openSignInActivity() {
    startActivity(Intent(context, SignInActivity::class.java))
    // Runs after the start request, so the sign-in activity is launched before this one is closed.
    finishActivity()
  }
}
