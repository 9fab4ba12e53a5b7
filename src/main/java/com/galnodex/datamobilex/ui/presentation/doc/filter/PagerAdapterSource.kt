/*
 * Returns a factory that builds a new DocFilterDetailsDataSource each time it is invoked. The
 * lambda reads the view model's document, filter type, filter values, search text and the
 * move-done-rows setting at that moment, not when the factory is created.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.docdetails.DocFilterDetailsDataSource
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase

internal fun DocFilterViewModelImpl.pagerAdapterLoader(
    loadDocFilterDetailsUseCase: LoadDocFilterDetailsUseCase,
    loadDocFilterDetailsCountUseCase: LoadDocFilterDetailsCountUseCase
): () -> BasePagingSource<DocDetails> {
    return {
        DocFilterDetailsDataSource(
            loadDocFilterDetailsUseCase = loadDocFilterDetailsUseCase,
            loadDocFilterDetailsCountUseCase = loadDocFilterDetailsCountUseCase,
            doc = doc,
            docInfo = docInfo,
            filter = getFilterType(),
            filterValues = if (isUseUserFilters) filterValues else listOf(),
            isMoveRowDoneToEnd = settingsManager.docs().moveDoneRowToEnd,
            searchFilterValue = searchText,
        )
    }
}
