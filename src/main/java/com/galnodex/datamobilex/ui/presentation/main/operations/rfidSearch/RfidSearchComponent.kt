/*
 * Defines the RFID search screen component, passing its context and sound manager straight to
 * ScreenComponent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import android.content.Context

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class RfidSearchComponent(context: Context, soundManager: SoundManager) : ScreenComponent(context, soundManager)
