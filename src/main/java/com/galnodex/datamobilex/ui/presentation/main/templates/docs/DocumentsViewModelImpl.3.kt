package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter

class DocumentsViewModelImpl(
    private val userRightsProvider: UserRightsProvider,
    private val barcodeCreator: BarcodeCreator,
    private val docFormsRepository: DocFormsRepository,
    private val templateFiltersRepository: TemplateFiltersRepository,
    internal val templateId: String,
    internal val isAllowCreateNewDoc: Boolean,
    internal val parentDocOutId: String?,
) : DocumentsViewModel() {

    private var completionStatus: DocState.DocCompletionStatus? = null
    private var additionalStatus: DocState.DocStatus? = null
    private var templateFilterItem: TemplateFilterItem? = null
    private var docsPagerAdapter: ListPagerAdapter<Doc>? = null

    private suspend fun initFilter() {
        when (val result = withIo { getFilterItem() }) {
            is Either.Left -> {
                sendEvent(Event.Filter.Failed(result.a))
            }
            is Either.Right -> {
                // Stored before the Loaded event is sent.
                templateFilterItem = result.b
                sendEvent(Event.Filter.Loaded(result.b, completionStatus, additionalStatus))
            }
        }
    }

    // Loads the template's filter, creating and storing a default one when none exists yet
    private fun getFilterItem(): Either<Failure, TemplateFilterItem> =
        when (val result = templateFiltersRepository.getTemplateFilterByTemplateIdEither(templateId)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // No stored filter for this template yet, so a default one is inserted and
                // returned with the id from the insert result; a failed insert fails the whole
                // load.
                if (result.b.isEmpty()) {
                    TemplateFilterItem(templateId = templateId).let { item ->
                        when (val insertResult = templateFiltersRepository.insertEither(item)) {
                            is Either.Left -> Either.Left(insertResult.a)
                            is Either.Right -> Either.Right(item.copy(id = insertResult.b.toLong()))
                        }
                    }
                } else {
                    // Only the first stored filter is used when several exist.
                    val item = result.b.first()
                    // A null docHeadFormId returns the item unchanged; otherwise the header form
                    // is attached to filterBy, and a failed form lookup fails the load.
                    item.docHeadFormId?.let {
                        when (val formResult = docFormsRepository.getDocFormByFormIdAndTemplateId(it, templateId, DocFormType.HEADER)) {
                            is Either.Left -> Either.Left(formResult.a)
                            is Either.Right -> {
                                item.copy(filterBy = item.filterBy.copy(docForm = formResult.b)).toRight()
                            }
                        }
                    } ?: item.toRight()
                }
            }
        }

    private suspend fun checkPossibilities() = with(userRightsProvider) {
        sendEvent(
            Event.PossibilitiesUpdated(
                isAllowCreateNew = parentDocOutId.isNullOrEmpty() && isAllowCreateNewDoc && isAllowCreateDocs(),
                isAllowDeleteAll = isAllowDeleteDocs()
            )
        )
    }

    private suspend fun initMenuItems() {
        // The three menu lists are built one after another on IO, then sent together in one event.
        sendEvent(
            Event.MenuItems(
                inWorkItems = withIo { getInWorkMenuItems() },
                finishedItems = withIo { finishedMenuItems(this@DocumentsViewModelImpl) },
                completedItems = withIo { completedMenuItems(this@DocumentsViewModelImpl) },
            )
        )
    }

    override fun loadItems() {
        // Does nothing until an adapter is set; the total count is reloaded on IO either way.
        docsPagerAdapter?.refresh()
        launchOnIo {
            reloadTotalCount()
        }
    }

    override fun createBarcodeImage(barcode: String) {
        launchOnMain {
            // Loading is sent first, then exactly one of Failed or Completed.
            sendEvent(Event.CreateDocBarcodeImage.Loading)
            when (val result = withIo { barcodeCreator.createToBitmap(barcode) }) {
                is Either.Left -> {
                    sendEvent(Event.CreateDocBarcodeImage.Failed(result.a))
                }
                is Either.Right -> {
                    sendEvent(Event.CreateDocBarcodeImage.Completed(result.b))
                }
            }
        }
    }
}
