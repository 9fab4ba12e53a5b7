package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.DocCheckQtyInPackPalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.InsertArtsIfNotExistsParams
import com.galnodex.datamobilex.domain.interactors.InsertEgaisArtsIfNotExistsUseCase

/**
 * Класс для вставки и проверки выбранных артикулов.
 *
 * @property viewModel ViewModel для обработки бизнес-логики фильтрации документов.
 * @property docDetailsList Список деталей документов.
 * @property updatedSelectedArts Список выбранных артикулов, которые проверяются на дубликаты КИЗ.
 */
class InsertAndCheckSelectedArts(
    private val viewModel: DocFilterViewModelImpl,
    private val docDetailsList: List<DocDetails>,
    private val updatedSelectedArts: List<DocDetails>
) {

    /**
     * Вставляет артикулы, если их ещё нет, и проверяет их состояние.
     * @return [Either] с [Failure] или результатом проверки выбранных артикулов.
     */
    suspend operator fun invoke(): Either<Failure, Any> {
        // Вставляет обычные артикулы, если их ещё нет.
        viewModel.insertArtsIfNotExistsUseCase.run(
            InsertArtsIfNotExistsParams(docDetailsList)
        ).let {
            // Stops at the first failure, so the Egais insert and duplicate check never run after
            // a failed insert. The failure is rewrapped to fit the Any result type.
            if (it is Either.Left) return Either.Left(it.a)
        }

        // Вставляет артикулы Egais, если их ещё нет.
        viewModel.insertEgaisArtsIfNotExistsUseCase.run(
            InsertEgaisArtsIfNotExistsUseCase.Params(docDetailsList)
        ).let {
            // Runs only after the regular insert succeeded. A failure here also skips the
            // duplicate check.
            if (it is Either.Left) return Either.Left(it.a)
        }

        // Проверяет дубликаты KIZ у отобранных артикулов.
        viewModel.checkSelectedArtsKizDuplicatesUseCase.run(
            updatedSelectedArts
        ).let {
            // Only updatedSelectedArts are checked for duplicates, while both inserts used the
            // full docDetailsList.
            if (it is Either.Left) return Either.Left(it.a)

            // Any non-Left result is taken as a Right holding a list. The list element type is not
            // checked at runtime.
            val selectedArts = (it as Either.Right<List<DocDetails>>).b

            // Если не требуется проверка количества в упаковке, возвращаем выбранные артикулы.
            if (!viewModel.docInfo.isBoxOrPalletAndRequiredQtyInPack(viewModel.doc)) {
                // Without the pack requirement, the checked list is the result. Otherwise the pack
                // check's result is returned in its place.
                return selectedArts.toRight()
            }

            // Проверяет кол-во в упаковке у артикулов для коробов и паллет.
            return viewModel.docCheckQtyInPackPalletArtsUseCase.run(
                DocCheckQtyInPackPalletArtsUseCase.Params(
                    doc = viewModel.doc,
                    docDetailsList = docDetailsList,
                    taskSettings = viewModel.doc.getSettingsByType(viewModel.docInfo.operationType)
                )
            )
        }
    }
}
