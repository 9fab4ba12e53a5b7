/*
 * A fast-access screen component that adds nothing of its own; it passes its context and sound
 * manager straight to ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import android.content.Context

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class FastAccessComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager)
