/*
 * Decides whether a document detail line is collected as a kit or as an ordinary line, based on
 * the task's kit mode and the line's article type. run always returns a success holding one of the
 * two Result objects.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Определяет тип сбора детальной строки в документе является
 * Kit или обычной строкой
 */
class DocDetectDetailCollectTypeUseCase :
    UseCase<DocDetectDetailCollectTypeUseCase.Result, DocDetectDetailCollectTypeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val useKitEnabled = params.taskSettings.useKitMode == DocUseKitMode.ENABLED
        // Both conditions must hold. An article of type KIT while kit mode is not ENABLED yields
        // DocDetail, and so does a line with no article.
        val isKit = params.docDetails.art?.type == ArtType.KIT && useKitEnabled
        return if (isKit) Result.Kit.toRight() else Result.DocDetail.toRight()
    }

    data class Params(
        val taskSettings: DocTaskSettings,
        val docDetails: DocDetails
    )

    sealed class Result {
        data object Kit : Result()
        data object DocDetail : Result()
    }
}
