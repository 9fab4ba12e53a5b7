/*
 * Runs the sound-after-insert-row use case for the given row details and returns its Either
 * result, using settings chosen by docInfo's operation type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase

internal suspend fun DocViewModelImpl.playSoundAfterInsertRowRun(docDetails: DocDetails): Either<out Failure, DocSoundAfterInsertRowUseCase.Result> {
    // The settings come from the doc held by the view model, not from docDetails.
    val settingsByType = doc.getSettingsByType(docInfo.operationType)
    val params = DocSoundAfterInsertRowUseCase.Params(docDetails, settingsByType)
    return soundAfterInsertRowUseCase.run(params)
}
