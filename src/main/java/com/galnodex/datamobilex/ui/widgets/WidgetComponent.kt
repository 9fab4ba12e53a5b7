/*
 * Base class for widget components, which need the same context and sound manager as any
 * ScreenComponent.
 */
package com.galnodex.datamobilex.ui.widgets

import android.content.Context

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

abstract class WidgetComponent(context: Context, soundManager: SoundManager) : ScreenComponent(context, soundManager)
