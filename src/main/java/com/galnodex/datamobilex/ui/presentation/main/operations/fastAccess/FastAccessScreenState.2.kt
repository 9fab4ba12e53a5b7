package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

@Stable
internal interface FastAccessScreenState {
    /**
     * State of the screen.
     */
    val screenState: ScreenState

    /**
     * Entity to session edit.
     */
    val fastAccessEntity: FastAccessEntity

    /**
     * Validation state: there are errors in the fields. Must be redrawn.
     */
    val needValidate: Boolean

    /**
     * Operation is disabled. Full read only mode.
     */
    val isDisabled: Boolean

    /**
     * Screen states.
     */
    enum class ScreenState {

        Idle,
        Loading,
        Error,
        OperationSuccess,
        OperationError,
        Saving,
    }
}

/**
 * Creates the screen state once and keeps it across recompositions.
 */
@Composable
internal fun rememberFastAccessScreenState(
    screenState: FastAccessScreenState.ScreenState,
    fastAccessEntity: FastAccessEntity,
    needValidate: Boolean = true,
    isDisabled: Boolean = true,
): FastAccessScreenState = remember {
    // remember has no keys, so these arguments are read only on first composition; later calls
    // with a different state or entity keep returning the first instance.
    FastAccessScreenStateImpl(screenState, fastAccessEntity, needValidate, isDisabled)
}
