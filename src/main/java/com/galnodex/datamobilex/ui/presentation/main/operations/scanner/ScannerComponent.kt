/*
 * Declares the scanner's screen component, which adds no members and passes its context and sound
 * manager unchanged to ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import android.content.Context
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class ScannerComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager)
