package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Менеджер для обработки drag-свайпов
 *
 * @property state текущее состояние компонента
 * @property horizontalSwipeableCoefficient коэффициент, регулирующий силу свайпа компонента
 * @property coroutineScope текущий scope корутин
 * @property animationOffset текущий offset анимации
 * @property localDensity текущая плотность
 * @property menuPadding отступы в меню
 */
internal class RevealSwipeDragHandler(
        private val state: RevealSwipeState,
        private val horizontalSwipeableCoefficient: Double,
        private val coroutineScope: CoroutineScope,
        private val animationOffset: State<Animatable<Float, AnimationVector1D>>,
        private val localDensity: Density,
        private val menuPadding: Float,
) {
    /** Метод для обработки drag-свайпов */
    suspend operator fun invoke(scope: PointerInputScope) {
        // isEnabled is read once, when this pointer-input block starts. If it is false, no
        // detector is installed, so enabling the state later has no effect until this block runs
        // again.
        if (state.isEnabled) {
            // Both handlers get the same state and coroutine scope, so the settle on drag end and
            // the offset updates during a drag work on one state object.
            scope.detectHorizontalSwipeDragGestures(
                    horizontalSwipeableCoefficient,
                    onDragEnd = RevealSwipeAnimateLauncher(
                            coroutineScope = coroutineScope,
                            state = state,
                            animationOffsetState = animationOffset,
                    ),
                    onHorizontalDrag = RevealSwipeDragListener(
                            coroutineScope = coroutineScope,
                            state = state,
                            localDensity = localDensity,
                            menuPadding = with(localDensity) { menuPadding.toDp() },
                    )
            )
        }
    }
}
