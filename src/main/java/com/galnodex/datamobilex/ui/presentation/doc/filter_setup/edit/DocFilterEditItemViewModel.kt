/*
 * Defines the contract between a screen and its logic for creating or editing a single document
 * filter item. The screen calls init, applyData and the load functions, and results come back as
 * Event values through BaseViewModel. Each loader has its own sealed event family with InProcess,
 * Success, Failed and Finished states. Every loader except LoadFilters echoes the requested
 * DocFilterField and reset flag in its Success case, so the screen can apply the list to the right
 * field. Complete hands back the finished DocFilterItem.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class DocFilterEditItemViewModel : BaseViewModel<DocFilterEditItemViewModel.Event>() {

    /**
     * CREATE stands for a new filter item and EDIT for changing an existing one; the value is
     * passed to init and exposed through mode.
     */
    enum class Mode {
        CREATE,
        EDIT
    }

    /**
     * Declared as var, so implementations may replace the item being worked on; Complete carries a
     * DocFilterItem back to the screen.
     */
    abstract var docFilterItem: DocFilterItem

    abstract var mode: Mode

    abstract fun init(
        doc: Doc,
        docInfo: DocInfo,
        docFilterItem: DocFilterItem,
        mode: Mode,
        sortTargetFields: SortTargetFields
    )

    /**
     * attributeValueName defaults to null, so a caller can pass only the field, sort type and
     * value.
     */
    abstract fun applyData(
        filterBy: DocFilterField,
        sortType: SortTypeFields,
        filterValue: String,
        attributeValueName: String? = null
    )

    abstract fun loadFilterFields(sortTargetFields: SortTargetFields)
    /**
     * The reset flag passed here has a matching field in LoadAttributes.Success, letting the
     * screen decide, when values arrive, whether to clear the ones already chosen.
     */
    abstract fun loadAttributeValues(
        filterField: DocFilterField,
        isNeedResetCurrentValues: Boolean
    )

    abstract fun loadEgaisNames(filterField: DocFilterField, isNeedResetCurrentValues: Boolean)
    abstract fun loadTare(filterField: DocFilterField, isNeedResetCurrentValues: Boolean)
    abstract fun loadDocFormAttributes(
        filterField: DocFilterField,
        isNeedResetCurrentValues: Boolean
    )


    sealed class Event : VMEvent {
        /**
         * Завершение создания или редактирования фильтра
         */
        data class Complete(val docFilterItem: DocFilterItem) : Event()

        /**
         * Загрузка списка доступных реквизитов для фильтров
         */
        sealed class LoadFilters : Event() {
            /**
             * Unlike the other Success cases, this one carries no DocFilterField or reset flag,
             * only the list of available fields.
             */
            data class Success(val filterFields: List<DocFilterField>) : LoadFilters()
            data class Failed(val failure: Failure) : LoadFilters()
            /**
             * Finished and InProcess carry no data and are single objects, so every emission of
             * one of them is the same instance.
             */
            object Finished : LoadFilters()
            object InProcess : LoadFilters()
        }

        /**
         * Загрузка списка значений для фильтрации
         */
        sealed class LoadAttributes : Event() {
            data class Success(
                val attributeValues: List<String>,
                val docFilterField: DocFilterField,
                val isNeedResetCurrentValues: Boolean
            ) : LoadAttributes()

            data class Failed(val failure: Failure) : LoadAttributes()
            object Finished : LoadAttributes()
            object InProcess : LoadAttributes()
        }

        /**
         * Загрузка списка наименований ЕГАИС для фильтрации
         */
        sealed class LoadEgaisNames : Event() {
            data class Success(
                val egaisNames: List<String>,
                val docFilterField: DocFilterField,
                val isNeedResetCurrentValues: Boolean
            ) : LoadEgaisNames()

            data class Failed(val failure: Failure) : LoadEgaisNames()
            object Finished : LoadEgaisNames()
            object InProcess : LoadEgaisNames()
        }

        /**
         * Загрузка списка тары для фильтрации
         */
        sealed class LoadTareNames : Event() {
            data class Success(
                val tareNames: List<String>,
                val docFilterField: DocFilterField,
                val isNeedResetCurrentValues: Boolean
            ) : LoadTareNames()

            data class Failed(val failure: Failure) : LoadTareNames()
            object Finished : LoadTareNames()
            object InProcess : LoadTareNames()
        }

        /**
         * Загрузка списка реквизитов формы документа для фильтрации
         */
        sealed class LoadDocFormAttributes : Event() {
            /**
             * Carries DocFormAttributeEntity objects rather than plain strings, unlike the other
             * value lists.
             */
            data class Success(
                val docFormAttributes: List<DocFormAttributeEntity>,
                val docFilterField: DocFilterField,
                val isNeedResetCurrentValues: Boolean
            ) : LoadDocFormAttributes()

            data class Failed(val failure: Failure) : LoadDocFormAttributes()
            object Finished : LoadDocFormAttributes()
            object InProcess : LoadDocFormAttributes()
        }
    }
}
