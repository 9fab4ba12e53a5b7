/*
 * Adapts a plain ScrollState to ScrollDescription, giving position flags and a vertical direction.
 * The flags are fixed when an instance is built. getScrollDirection must run in composition, where
 * it remembers the last offset.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.toolbarHeight

class UsualScrollDescription(
    val scrollState: ScrollState
) : ScrollDescription {
    override val type: ScrollType = ScrollType.USUAL

    /**
     * These are evaluated once at construction, so they describe the position at that moment and
     * do not follow later scrolling.
     */
    override val isScrollInProgress: Boolean = scrollState.isScrollInProgress
    override val isScrollStateOnTop: Boolean = scrollState.value == 0
    override val isScrollStateOnBottom: Boolean = scrollState.value == scrollState.maxValue
    override val isFirstItemVisible: Boolean = scrollState.value == 0 || isScrollStateOnTop
    override val isLastItemVisible: Boolean = scrollState.value == scrollState.maxValue || isScrollStateOnBottom
    override val isEmpty: Boolean = scrollState.maxValue == 0

    @Composable
    override fun getScrollDirection(): ScrollDirection? {
            val density = LocalDensity.current
            // Pixels are computed on first read; this keeps DOWN from firing within a toolbar's
            // height of the end.
            val toolBarHeight = lazy { with(density) { AppSize.toolbarHeight.toPx() } }
            val previousScrollOffset = remember {
                mutableStateOf(scrollState.value)
            }

            // Direction is derived from the offset change since the previous read
            val scrollDirection = remember(scrollState) {
                derivedStateOf {
                    // Example: previous 100, value 150, maxValue 600, toolbar 56 px gives DOWN,
                    // since 100 < 544; previous 560 and value 580 gives null.
                    var isConditionUp = previousScrollOffset.value > scrollState.value
                    var isConditionDown = previousScrollOffset.value < scrollState.value
                            && previousScrollOffset.value < scrollState.maxValue - toolBarHeight.value

                    // The next recomputation compares against this read instead of the first
                    // composition's offset.
                    previousScrollOffset.value = scrollState.value

                    when {
                        isConditionUp && scrollState.value != scrollState.maxValue -> VerticalScrollDirection.UP
                        isConditionDown -> VerticalScrollDirection.DOWN
                        else -> null
                    }
                }
            }.value

            return scrollDirection
        }
}
