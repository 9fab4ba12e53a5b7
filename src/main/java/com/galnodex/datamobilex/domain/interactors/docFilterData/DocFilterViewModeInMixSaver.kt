/*
 * Stores the chosen mix view mode in the docs settings. It reads the current settings from
 * settingsManager, sets docFilterViewModeInMix, saves them back and returns a Right with
 * UseCase.None; no failure path is produced here.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class DocFilterViewModeInMixSaver(
    private val settingsManager: SettingsManager
) : SimpleUseCase {

    fun run(viewMode: DocFilterViewModeInMix): Either<Failure, UseCase.None> {
        return settingsManager.docs().let {
            it.docFilterViewModeInMix = viewMode
            settingsManager.saveDocs(it)
            UseCase.None.toRight()
        }
    }
}
