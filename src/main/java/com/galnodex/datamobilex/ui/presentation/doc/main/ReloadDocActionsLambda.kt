/*
 * Rebuilds the document's menu and favorite actions from the current step's state, for the
 * document view to show.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight

internal suspend fun DocViewModelImpl.loadActionsFromServer() : Either<Failure, ReloadDocActionsLoadResult> {
    // Having no current step is not an error: the function returns a successful result with all
    // three fields null.
    val currentStep = stepManager.currentStep
        ?: return ReloadDocActionsLoadResult(null, null, null).toRight()
    return when (val params = getDocActionsParams(currentStep.state)) {
        is Either.Left -> Either.Left(params.a)
        is Either.Right -> {
            // The regulator is set up from the step's parameters before its menu items and
            // favorite actions are read.
            docActionRegulator.setup(params.b)
            ReloadDocActionsLoadResult(
                menuActions = docActionRegulator.getMenuItems(),
                favoriteActions = doc.template.favorite.actions?.let {
                    // Favorite actions stay null when the template defines none, while
                    // favoriteOperation is copied even then.
                    docActionRegulator.getFavoriteActions(it)
                },
                favoriteOperation = doc.template.favorite.operation
            ).toRight()
        }
    }
}
