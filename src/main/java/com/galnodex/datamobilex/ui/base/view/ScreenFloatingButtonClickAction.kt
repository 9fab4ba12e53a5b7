/*
 * Click handler that forwards a CLICK event for the floating scan button to the given activity.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.ui.base.BaseActivity

/** Колбэк: испускает [SoftFloatingScanButtonEvent.CLICK] на плавающей кнопке. */
internal class ScreenFloatingButtonClickAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() { activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK) }
}
