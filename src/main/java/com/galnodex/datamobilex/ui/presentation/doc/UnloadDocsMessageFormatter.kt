/*
 * Implements (Doc) -> CharSequence, so it can be passed wherever a plain function is expected, and
 * builds its text from a resource string through ResourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Функция формирования текста success-сообщения после выгрузки документа.
 */
internal class UnloadDocsMessageFormatter(
    private val resourcesProvider: ResourcesProvider
) : (Doc) -> CharSequence {
    override fun invoke(doc: Doc): CharSequence {
        // doc.number is the only argument filled into the resource string.
        return resourcesProvider.getString(
            R.string.notification_doc_unload_success_with_data,
            doc.number
        )
    }
}
