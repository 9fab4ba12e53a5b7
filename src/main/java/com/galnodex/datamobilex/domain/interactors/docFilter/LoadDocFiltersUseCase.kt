/*
 * Builds the list of filter fields offered for a document list, picking the set by the sort target
 * in the params. For cells and tare it returns fixed two-entry lists. For arts it loads the
 * template's row forms from the repository. It then appends one entry per form after a fixed block
 * of name, attribute and optional cell and tare entries. A repository failure is passed on as
 * Left, and every success is wrapped in DocFiltersData.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class LoadDocFiltersUseCase constructor(
    private val docFormsRepository: DocFormsRepository
) : UseCase<LoadDocFiltersUseCase.DocFiltersData, LoadDocFiltersUseCase.Params>() {

    /**
     * The when has no else branch, so a new SortTargetFields value will not compile until it gets
     * a branch here.
     */
    override suspend fun run(params: Params): Either<Failure, DocFiltersData> = when (params.sortTargetFields) {
        SortTargetFields.ARTS -> {
            getArtsFilterFields(params)
        }
        SortTargetFields.CELLS -> { // Поля фильтрации укладок, в порядке отображения в списке
            getCellFilterFields()
        }
        SortTargetFields.TARE -> { // Поля фильтрации тары, в порядке отображения в списке
            getTareFilterFields()
        }
    }

    /**
     * NONE always comes first, as in the other lists, and this path never touches the repository.
     */
    private fun getTareFilterFields() : Either<Failure, DocFiltersData> {
        val docFilterFields = listOf(
            DocFilterField(DocFilterType.NONE),
            DocFilterField(DocFilterType.TARE_NAME),
        )
        return DocFiltersData(docFilterFields).toRight()
    }

    private fun getCellFilterFields(): Either<Failure, DocFiltersData> {
        val docFilterFields = listOf(
            DocFilterField(DocFilterType.NONE),
            DocFilterField(DocFilterType.CELL_NAME),
        )
        return DocFiltersData(docFilterFields).toRight()
    }

    /**
     * Only the ARTS path reads the repository, asking for ROW forms of the template's id. A Left
     * is rebuilt around the same failure value, and a Right is turned into filter fields.
     */
    private fun getArtsFilterFields(params: Params): Either<Failure, DocFiltersData> {
        return when (val result = docFormsRepository.getDocFormsByTemplateId(
            params.template.id, DocFormType.ROW)
        ) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> DocFiltersData(getFilterFieldsWithForms(result.b, params.template, params.isDocHasTasks)).toRight()
        }
    }

    /**
     * The order is NONE, NAME, ATTR1 to ATTR10 and EGAIS_NAME, then the optional cell and tare
     * entries, then the row forms in repository order. An empty form list leaves only the fixed
     * and optional entries.
     */
    private fun getFilterFieldsWithForms(docForms: List<DocFormEntity>, template: Template, isDocHasTasks: Boolean) : List<DocFilterField> {
        // This is false only when both the insert and select settings are NONE; insert NONE with
        // select using cells gives true.
        val canShowCellName = !(template.insertSettings.useCellMode == UseCell.NONE && template.selectSettings.useCellMode == UseCell.NONE)
        // Tare follows the same rule, hidden only when both modes are NOT_USE.
        val canShowTareName = !(template.insertSettings.useTareMode == UseTareMode.NOT_USE && template.selectSettings.useTareMode == UseTareMode.NOT_USE)

        return mutableListOf<DocFilterField>().apply {
            add(DocFilterField(DocFilterType.NONE))
            add(DocFilterField(DocFilterType.NAME))
            add(DocFilterField(DocFilterType.ATTR1))
            add(DocFilterField(DocFilterType.ATTR2))
            add(DocFilterField(DocFilterType.ATTR3))
            add(DocFilterField(DocFilterType.ATTR4))
            add(DocFilterField(DocFilterType.ATTR5))
            add(DocFilterField(DocFilterType.ATTR6))
            add(DocFilterField(DocFilterType.ATTR7))
            add(DocFilterField(DocFilterType.ATTR8))
            add(DocFilterField(DocFilterType.ATTR9))
            add(DocFilterField(DocFilterType.ATTR10))
            add(DocFilterField(DocFilterType.EGAIS_NAME))

            // Both entries also need isDocHasTasks. For example, with tasks, both settings enabled
            // and two forms, the list holds 13 + 2 + 2 = 17 entries.
            if(canShowCellName && isDocHasTasks) add(DocFilterField(DocFilterType.CELL_NAME)) // Укладка
            if(canShowTareName && isDocHasTasks) add(DocFilterField(DocFilterType.TARE_NAME)) // Тара

            docForms.forEach { docForm ->
                add(DocFilterField(DocFilterType.DOC_ROW_FORM, docForm))
            }
        }
    }

    /**
     * The template and isDocHasTasks are read only on the ARTS path.
     */
    data class Params(
        val template: Template,
        val sortTargetFields: SortTargetFields,
        val isDocHasTasks: Boolean
    )

    data class DocFiltersData(val docFilterFields: List<DocFilterField>)
}
