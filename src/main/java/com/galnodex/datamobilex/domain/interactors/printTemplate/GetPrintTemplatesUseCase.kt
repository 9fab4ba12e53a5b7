/*
 * Lists the print templates stored on disk. Each subfolder of the mask directory whose name maps
 * to a PrintTemplateType is treated as that type, and each entry inside it counts as one template,
 * optionally limited to the requested types.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.PrintTemplateType
import java.io.File

class GetPrintTemplatesUseCase(
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<List<PrintTemplateItem>, GetPrintTemplatesUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<PrintTemplateItem>> {
        val templates = mutableListOf<PrintTemplateItem>()
        val maskDirPath = localStorageRepository.prnMaskPath()

        // listFiles returns null when the path is missing or is not a directory, which yields an
        // empty list rather than a failure.
        File(maskDirPath).listFiles()?.forEach { dir ->
            val templateType = PrintTemplateType.fromValue(dir.name)
            // Loose files and folders with unknown names are skipped, and a null withTypes means
            // every known type is included.
            if (dir.isDirectory && templateType != null
                && (params.withTypes == null || templateType in params.withTypes)
            ) {
                dir.list()?.forEach { file ->
                    templates.add(PrintTemplateItem(templateType, file))
                }
            }
        }
        return templates.toRight()
    }

    data class Params(
        val withTypes: List<PrintTemplateType>? = null,
    )

}
