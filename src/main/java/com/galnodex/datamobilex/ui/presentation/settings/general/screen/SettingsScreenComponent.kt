/*
 * Settings screen component that adds no members and hands its context and sound manager to
 * ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import android.content.Context

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class SettingsScreenComponent(
    context: Context,
    soundManager: SoundManager,
) : ScreenComponent(context, soundManager)
