/*
 * The two completion states of a document, each mapped by getTitle to a localized tab title
 * through ResourcesProvider; FINISHED uses the unloaded-documents title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocCompletionStatus {

    IN_WORK, //В работе
    FINISHED; //Выгружена или завершена

    fun getTitle(resourcesProvider: ResourcesProvider): String {
        val stringId = when (this) {
            IN_WORK -> R.string.title_tab_docs_in_work
            FINISHED -> R.string.title_tab_docs_unloaded
        }

        return resourcesProvider.getString(stringId)
    }

}
