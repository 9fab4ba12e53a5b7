/*
 * Lists the forms the app can open at startup, each keyed by an integer id and given a localized
 * title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Тип открваемой формы при запуске приложения
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление типа открваемой формы при запуске приложения.
 */
enum class OpenOnRunAppForms(val id: Int) {
    /**
     * Ids run from 0 to 3. getById throws NoSuchElementException for any other id, because it uses
     * first rather than firstOrNull.
     */
    DOCS_FORM(0),
    DASHBOARD_FORM(1),
    OPERATION_FORM(2),
    TEMPLATE_FORM(3);

    /**
     * The when has no else branch, so a new constant needs a title branch here before it compiles.
     */
    fun titleValue(resourcesProvider: ResourcesProvider): String = when (this) {
        DOCS_FORM -> resourcesProvider.getString(R.string.enum_opening_on_run_app_docs_form)
        DASHBOARD_FORM -> resourcesProvider.getString(R.string.enum_opening_on_run_app_dashboard_form)
        OPERATION_FORM -> resourcesProvider.getString(R.string.enum_opening_on_run_app_operation_form)
        TEMPLATE_FORM -> resourcesProvider.getString(R.string.enum_opening_on_run_app_template_form)
    }

    companion object {
        fun getById(id: Int): OpenOnRunAppForms {
            return values().first { it.id == id }
        }
    }
}
