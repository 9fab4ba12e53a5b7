/*
 * A screen component that adds nothing to ScreenComponent and only passes the context and sound
 * manager through to it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import android.content.Context
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

class CheckKiComponent(context: Context, soundManager: SoundManager) : ScreenComponent(context, soundManager) {

}
