/*
 * Builds a CheckKiHistoryViewModel for Koin. Because the object is a function of Scope and
 * ParametersHolder, it can be registered directly as a definition. Each call creates a new
 * CheckKiHistoryViewModelImpl with its row finder, row-count finder and all-history deleter taken
 * from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiAllHistoryDeleter
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsFinder
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModelImpl


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckKiHistoryViewModelDefinition : Function2<Scope, ParametersHolder, CheckKiHistoryViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckKiHistoryViewModel {
        // Each dependency is looked up by an explicit class, so all three must be registered in
        // the scope, or Koin throws here; the params argument is never read.
        return CheckKiHistoryViewModelImpl(
            checkKiHistoryRowsFinder = scope.get(CheckKiHistoryRowsFinder::class),
            checkKiHistoryRowsCountFinder = scope.get(CheckKiHistoryRowsCountFinder::class),
            checkKiAllHistoryDeleter = scope.get(CheckKiAllHistoryDeleter::class)
        )
    }
}
