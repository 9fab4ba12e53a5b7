package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase

/** Проверка корректности SN через [CheckCorrectSnUseCase] с учётом SN из задания и настроек шага. */
internal suspend fun DocEnterSnViewModelImpl.runCheckCorrectSn(fullSn: String, totalSn: String?): Either<Failure, Boolean> =
    checkCorrectSnUseCase.run(
        CheckCorrectSnUseCase.Params(
            fullSn,
            totalSn.orEmpty(),
            originTaskSNs,
            snStepSettings,
            snStepSettings.useSnOnTask && snStepSettings.taskExceedAction != TaskExceedAction.IGNORE
        )
    )
