package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.ui.base.BaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action for hide bottom sheet and send click event after it is hidden.
 *
 * @property coroutineScope Coroutine scope.
 * @property contentBottomSheetState Bottom sheet state.
 * @property activity Base activity.
 */
@Suppress("KotlinConstructor")
internal class ContentSheetClickAction(
    private val coroutineScope: CoroutineScope,
    private val contentBottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // Both calls run in one coroutine, so the click event is sent only after hide returns.
            // If hide throws, no event is sent.
            contentBottomSheetState.hide()
            activity.onScreenFloatingButtonEvent(
                event = SoftFloatingScanButtonEvent.CLICK
            )
        }
    }
}
