/*
 * Screen component for the arts screen that adds nothing of its own, only forwarding context and
 * sound manager.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import android.content.Context
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class ArtsScreenComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager)
