/*
 * Creates a new document from a template, either through the remote exchange service or directly
 * in the local database. run picks the path from the accounting exchange type and the offline-mode
 * setting. The server path stores the returned document and, when forms are licensed and enabled
 * by the template, also saves its forms and loads its header attributes. The local path fills the
 * template's doc views, then inserts the document to get a row id. That id becomes its number,
 * barcode and outID before the doc views are saved. In offline mode the result is also passed to
 * SetDocLocalUseCase.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import java.util.UUID

class CreateNewDocUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val licenseProvider: LicenseProvider,
    private val docFormsRepository: DocFormsRepository,
    private val templatesRepository: TemplatesRepository,
    private val docViewsRepository: DocViewsRepository,
    private val docLabelsRepository: DocLabelsRepository,
    private val setDocLocalUseCase: SetDocLocalUseCase,
    private val logger: Logger,
) : UseCase<Doc, CreateNewDocUseCase.Params>() {
    /**
     * Only templateId is required; every other field is applied only when non-null, and a null
     * creationTimestamp makes local creation use the current time.
     */
    data class Params(
        val templateId: String,
        val creationTimestamp: Long? = null, // В секундах
        val clientId: String? = null,
        val warehousePrimaryId: String? = null,
        val warehouseSecondaryId: String? = null,
        val comment: String? = null,
    )

    override suspend fun run(params: Params): Either<Failure, Doc> {
        val isOnlineAllowed =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isOfflineMode = settingsManager.app().isOfflineMode
        return when {
            // The server is used only when accounting is ONLINE and offline mode is off. For
            // example, ONLINE with offline mode on goes local with isOfflineMode true, while a
            // non-ONLINE type with offline mode off goes local without the extra
            // SetDocLocalUseCase step.
            isOnlineAllowed && !isOfflineMode -> createOnServer(params)
            else -> createLocally(params, isOfflineMode)
        }
    }

    private suspend fun createOnServer(params: Params): Either<Failure, Doc> {
        val docResponse = remoteExchangeProvider.service.createDoc(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            templateId = params.templateId,
            clientId = params.clientId,
            warehousePrimaryId = params.warehousePrimaryId,
            warehouseSecondaryId = params.warehouseSecondaryId,
            comment = params.comment
        )
        // Each flatMap step runs only if the previous one returned Right, so the first Failure is
        // returned unchanged.
        return docResponse
            .flatMap { docsRepository.createNewDocFromRemote(it, true, docLabelsRepository, docViewsRepository) }
            .flatMap { doc ->
                if (licenseProvider.isAllowWorkWithForms()
                    && doc.template.additionalFormsSettings.isUseAdditionalForms
                ) {
                    // Forms are upserted one at a time, and a null docForms list is skipped.
                    doc.docForms?.forEach { form ->
                        docFormsRepository.updateOrInsert(form)
                    }
                    // A failed header-attribute lookup is not propagated: headerAttributes becomes
                    // null and the document is still returned as Right.
                    val headerAttributes = docFormHeaderAttributesRepository
                        .getHeaderAttributesByDocId(doc.outID)
                        .fold(
                            ifLeft = { null },
                            ifRight = { it }
                        )
                    doc.headerAttributes = headerAttributes
                }
                Either.Right(doc)
            }
    }

    private suspend fun createLocally(params: Params, isOfflineMode: Boolean): Either<Failure, Doc> {
        // The non-local return inside ifLeft leaves createLocally at once with the Failure from
        // loading the template or its doc views.
        val template = templatesRepository.getByIdEither(params.templateId)
            .flatMap {  fillTemplateWithDocViews(it, params) }
            .fold(
                ifLeft = { return Either.Left(it) },
                ifRight = { it }
            )
        // The formatted date and dateTimestamp come from the same source, so both describe the
        // same moment.
        val date = params.creationTimestamp?.let {
            it.toMaskString("dd.MM.yyyy HH:mm:ss")
        } ?: getCurrentTimeAndDate("dd.MM.yyyy HH:mm:ss")
        val docNew = Doc().apply {
            this.template = template
            this.date = date
            dateTimestamp = params.creationTimestamp ?: timestampInSeconds()
            isFinished = false
            status = DocState.DocStatus.NEW
            isLocal = true
            // The random UUID is only a temporary key; once the insert succeeds it is replaced by
            // the row id.
            outID = UUID.randomUUID().toString()
        }
        if (params.clientId != null) {
            docNew.client = Client().apply { id = params.clientId }
        }
        if (params.warehousePrimaryId != null) {
            docNew.warehouseId = params.warehousePrimaryId
        }
        if (params.warehouseSecondaryId != null) {
            docNew.secondWarehouseId = params.warehouseSecondaryId
        }
        if (params.comment != null) {
            docNew.comment = params.comment
        }

        val doc = docsRepository
            // Вначале создаем док, что бы получить Id
            .insertEither(docNew)
            .flatMap { id ->
                // Затем добавляем номер и штрихкод,
                // обновляем документ в базе и заменяем outID
                docNew.number = id.toString()
                // Number, barcode and final outID all take the same id, so an insert that returns
                // 42 yields number "42", barcode "42" and outID "42".
                docNew.barcode = id.toString()
                docsRepository
                    .updateEither(docNew)
                    .flatMap { docsRepository.updateOutIdEither(docNew.outID, id.toString()) }
                    .flatMap {
                        // The in-memory outID changes only after updateOutIdEither has found the
                        // stored record by the old UUID and updated it.
                        docNew.outID = id.toString()
                        Either.Right(docNew)
                    }
            }.flatMap {
                // This must run after outID is replaced, so the saved doc views point to the final
                // id and not to the temporary UUID.
                docNew.template.docViewList.forEach { docView ->
                    docView.docOutId = docNew.outID
                }
                logger.writeActionIfEnabled(
                    "Сохранение docViewList при создании дока (docId = ${docNew.outID}, templateId = ${docNew.template.id})",
                    docNew.template.docViewList
                )
                docViewsRepository.addDocViewEither(*docNew.template.docViewList.toTypedArray())
            }.flatMap {
                Either.Right(docNew)
            }

        // In offline mode the SetDocLocalUseCase result value is dropped and docNew is returned,
        // but a Failure from it is still passed on.
        return if (isOfflineMode) {
            doc.flatMap {
                setDocLocalUseCase.run(
                    SetDocLocalUseCase.Params(it)
                ).flatMap {
                    Either.Right(docNew)
                }
            }
        } else doc
    }

    /**
     * When the template has fewer stored views than there are DMDocFilters, one view is added for
     * each filter that has none, taken from the general settings or from the default. For example,
     * with three filters and one stored view, two views are added.
     */
    private fun fillTemplateWithDocViews(template: Template, params: Params): Either<Failure, Template> {
        return docViewsRepository
            .getDocViewsEither(null, params.templateId)
            .flatMap {currentDocViews ->
                val resultDocViews = currentDocViews.toMutableList()
                if (currentDocViews.size < DMDocFilters.values().size) {
                    DMDocFilters.values().forEach { filter ->
                        val docView = currentDocViews.firstOrNull { it.docFilter == filter }
                            ?: getDocViewFromSettings(filter)
                        // templateId is set on reused views as well as new ones.
                        docView.templateId = params.templateId
                        // The identity check stops a view that already belongs to the template
                        // from being added a second time.
                        if (currentDocViews.none { it === docView }) resultDocViews.add(docView)
                    }
                }
                template.docViewList = resultDocViews
                Either.Right(template)
            }
    }

    /**
     * Функция для взятия настроек для фильтра из общих настроек (если они там есть)
     */
    private fun getDocViewFromSettings(filter: DMDocFilters): DocViewEntity {
        // The query with both ids null reads the general views, and it runs again for each missing
        // filter. If it fails, or no view matches the filter, the default for that filter is used.
        return docViewsRepository.getDocViewsEither(null, null)
            .fold(
                ifLeft = { DocViewEntity.getDefault(filter) },
                ifRight = {
                    it.firstOrNull { it.docFilter == filter } ?: DocViewEntity.getDefault(filter)
                }
            )
    }
}
