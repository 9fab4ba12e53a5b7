package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.ui.base.BaseActivity

/**
 * Touch action for floating scan button.
 *
 * @property activity Base activity instance.
 *
 * @see BaseActivity.onScreenFloatingButtonEvent
 */
@Suppress("KotlinConstructor")
internal class TouchUpAction(
    private val activity: BaseActivity,
) : () -> Unit {
    override fun invoke() {
        // Sent on release; TouchDownAction sends the matching press to the same handler.
        activity.onScreenFloatingButtonEvent(
            event = SoftFloatingScanButtonEvent.TOUCH_UP
        )
    }
}
