/*
 * Loads a template for the settings details screen, either by template id or through the document
 * found by its out id, and turns it into a list of setting items that is sent to the view as
 * events. Each edit goes to the settings repository, then the held template is stored, either in
 * the template table or in its document, and the list is rebuilt with the last search text.
 * loadSettings must run first, because save and updateItems do nothing while template is null.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.repositories.templates.TemplateDetailsSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.Job

class TemplateDetailsViewModelImpl(
    private val templateDetailsSettingsRepository: TemplateDetailsSettingsRepository,
    private val templateRepository: TemplatesRepository,
    private val docsRepository: DocsRepository,
) : TemplateDetailsViewModel() {
    /**
     * Job of the latest loadSettings call, kept so a newer call can cancel it before it sends its
     * results.
     */
    private var loadJob: Job? = null
    /**
     * Search text from the last getItems call, reused by updateItems so a rebuilt list keeps the
     * same match.
     */
    private var filter: String? = null
    private var template: Template? = null
    /**
     * Input of the latest loadSettings call; it decides isDoc and where save writes the template.
     */
    private var data: SettingsCurrentTemplateData? = null
    private var category: SettingsItem.CategoryItem? = null
    private var isDoc: Boolean = false

    override fun setCategory(value: SettingsItem.CategoryItem?) {
        category = value
    }

    override fun getCategory(): SettingsItem.CategoryItem? {
        return category
    }

    /**
     * Comes from the loaded input rather than the isDoc field, and is false before any load.
     */
    override fun isDoc(): Boolean {
        return data?.isDoc ?: false
    }


    override fun loadSettings(dataIN: SettingsCurrentTemplateData?, searchValue: String?) {
        data = dataIN
        try {
            // Cancelling the older load keeps it from sending Finished after the newer one.
            loadJob?.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        loadJob = launchOnMain {
            sendEvent(Event.Loading.InProcess)
            var items: List<SettingsItem>? = null
            val current = dataIN

            // A null input matches no branch, so only InProcess and then Finished with null items
            // are sent.
            when (current) {
                is SettingsCurrentTemplateData -> {
                    val result = withIo { loadTemplate(current) }
                    // A failure still ends with Finished, whose items stay null.
                    if (result is Either.Left) {
                        // Eng: Sending failure | Ukr: Надсилаємо помилку
                        sendEvent(Event.Loading.Fail(failure = result.a))
                    }
                    if (result is Either.Right) {
                        template = result.b
                        // A template loaded as null sends NoTemplateLoaded, and Finished then
                        // carries null items.
                        if (template == null) {
                            // Eng: No template loaded | Ukr: Шаблон не завантажено
                            sendEvent(Event.LoadCompletes.NoTemplateLoaded)
                        } else {
                            items = getItems(template = template!!, searchValue, current.isDoc)
                        }
                    }
                }
            }
            sendEvent(Event.Loading.Finished(items))
        }
    }

    private fun getItems(
        template: Template,
        searchValue: String? = null,
        isFromDoc: Boolean,
    ): List<SettingsItem>? {
        filter = searchValue
        // Null or empty search gives the list for the current category, while any other text
        // matches across the template and ignores the category.
        return if (searchValue.isNullOrEmpty()) {
            templateDetailsSettingsRepository.get(template, category?.id, isFromDoc)
        } else {
            templateDetailsSettingsRepository.getByMatch(template, searchValue, isFromDoc)
        }
    }

    override fun save() {
        template?.let {
            launchOnMain {
                sendEvent(Event.Saving.StartSaving)
                val result = withIo {
                    // The template table is written only for non-doc input with no document out
                    // id; for example isDoc false with docOutID "0" calls updateTemplate, but
                    // isDoc false with docOutID "12" updates document "12".
                    if (data?.isDoc == false && (data?.docOutID.isNullOrEmpty() || data?.docOutID == "0")) {
                        updateTemplate(it)
                    } else {
                        updateDoc(it, data!!.docOutID)
                    }
                }
                if (result is Either.Left) {
                    // Eng: Sending failure | Ukr: Надсилаємо помилку
                    sendEvent(Event.Saving.Failed(failure = result.a))
                }
                if (result is Either.Right) {

                    // Eng: Right action | Ukr: Дія коли дані збережено
                    sendEvent(Event.Saving.Saved)
                }
            }
        }
    }

    fun updateTemplate(template: Template): Either<Failure, Int> {
        // Eng: Update template | Ukr: Оновлюємо шаблон
        return templateRepository.updateEither(template as TemplateEntity)
    }

    fun updateDoc(template: Template, docId: String): Either<Failure, Int> {
        // Eng: Update doc | Ukr: Оновлюємо документ
        val doc = when (val result = docsRepository.getByOutId(docId)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {
                // The found document gets this template and is then written back whole.
                result.b.also { it.template = template }
            }
        }
        return docsRepository.updateEither(doc)
    }

    private fun updateItems() {
        template?.let {
            // Rebuilds the list from the held template, with the stored filter and the doc flag of
            // the latest input.
            launchOnMain {
                sendEvent(
                    event = Event.Update.UpdateItems(
                        items = getItems(it, filter, data?.isDoc ?: false)
                    )
                )
            }
        }
    }


    override fun <T> saveFromMultiList(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        values: List<T>,
        selectedIndexes: List<Int>,
    ) {
        // Every typed save below follows the same order: write the value through the settings
        // repository, store the template, then rebuild the shown list.
        templateDetailsSettingsRepository.save(item, values, selectedIndexes)
        save()
        updateItems()
    }

    override fun <T> saveFromList(
        item: SettingsItem.Detail.ListItem<T>,
        value: T,
        selectedPosition: Int?,
    ) {
        templateDetailsSettingsRepository.save(item, value, selectedPosition)
        save()
        updateItems()
    }


    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {
        templateDetailsSettingsRepository.save(item, value)
        save()
        updateItems()
    }

    override fun save(item: SettingsItem.Detail.StringItem, value: String) {
        templateDetailsSettingsRepository.save(item, value)
        save()
        updateItems()
    }

    override fun save(item: SettingsItem.Detail.IntItem, value: Int) {
        templateDetailsSettingsRepository.save(item, value)
        save()
        updateItems()
    }

    override fun save(item: SettingsItem.Detail.FloatItem, value: Float) {
        templateDetailsSettingsRepository.save(item, value)
        save()
        updateItems()
    }

    fun loadTemplate(dataIN: SettingsCurrentTemplateData): Either<Failure, Template> {
        // Document input takes the template held by the document with that out id; any other input
        // reads the template table by templateId.
        return  if (dataIN.isDoc) {
            val doc = when (val result = docsRepository.getByOutId(dataIN.docOutID)) {
                is Either.Left -> return Either.Left(result.a)
                is Either.Right -> {
                    result.b
                }
            }
            Either.Right(doc.template)
        } else {
            templateRepository.getByIdEither(dataIN.templateId)
        }
    }
}
