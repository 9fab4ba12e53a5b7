/*
 * This is the screen component for the selective pack check, built only from a context and a sound
 * manager.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import android.content.Context

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class DocSelectiveCheckPackScreenComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager)
