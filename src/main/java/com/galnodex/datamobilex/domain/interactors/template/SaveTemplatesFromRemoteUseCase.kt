/*
 * Streams a JSON array of templates from a remote response and stores each template locally,
 * together with its document views, optional label and roles. With isNew set, existing template
 * roles and templates are cleared first and every item is inserted. Otherwise each item is updated
 * or inserted. A Left from any repository call stops processing at once and returns that failure.
 * After each stored item the running count goes to the listener, and the final count is returned
 * on success.
 */
package com.galnodex.datamobilex.domain.interactors.template

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.TemplateRoleEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * The Int result is the number of templates stored from the array.
 */
class SaveTemplatesFromRemoteUseCase(
    private val templatesRepository: TemplatesRepository,
    private val templateRolesRepository: TemplateRolesRepository,
    private val docViewsRepository: DocViewsRepository,
    private val docLabelsRepository: DocLabelsRepository,
) : UseCase<Int, SaveTemplatesFromRemoteUseCase.Params>() {

    /**
     * isNew selects between the clear-and-insert path and the update-or-insert path; a null
     * listener means no progress is reported.
     */
    data class Params(
        val response: ListRemoteResponse<Template>,
        val isNew: Boolean,
        val listener: LoadDataListener?,
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        if (params.isNew) {
            // Both removals run before the stream is opened, and a Left from them ends the run
            // with its failure without reading any data.
            runBeforeLeft(
                { templateRolesRepository.removeAll() },
                { templatesRepository.removeAll() }
            ).also { if (it is Either.Left) return it.a.toLeft() }
        }

        /**
         * The returns inside the loop pass out through the inline use blocks, so the reader and
         * stream are closed even when a failure ends processing early.
         */
        return params.response.inputStream?.use { inputStream ->
            JsonReader(InputStreamReader(inputStream)).use { jsonReader ->
                val mapper = params.response.mapper
                // Counts only items that mapped successfully and were fully saved, so it doubles
                // as the returned result.
                var progress = 0
                var parsed: List<Template>? = null
                jsonReader.run {
                    try {
                        beginArray()
                        while (hasNext()) {
                            // A null mapping skips the element, which is neither stored nor
                            // counted.
                            val item = mapper.itemMapper.map(jsonReader) ?: continue
                            if (params.isNew) {
                                templatesRepository.insertEither(item).also {
                                    if (it is Either.Left) return it.a.toLeft()
                                }
                                item.docViewList.forEach {
                                    docViewsRepository.addDocViewEither(it).also { either ->
                                        if (either is Either.Left) return either.a.toLeft()
                                    }
                                }
                            } else {
                                // On the update path only, a template with
                                // isUseSelectLogAsInsertTask true and isScanArtAgain false has its
                                // enterCellType forced to BEFORE_ART before it is saved. If either
                                // flag differs, the setting is left as received.
                                if (item.isUseSelectLogAsInsertTask && !item.isScanArtAgain) {
                                    item.insertSettings.enterCellType = EnterCellType.BEFORE_ART
                                }
                                templatesRepository.updateOrInsertEither(item).also {
                                    if (it is Either.Left) return it.a.toLeft()
                                }
                                item.docViewList.forEach {
                                    docViewsRepository.updateDocViewEither(it).also { either ->
                                        if (either is Either.Left) return either.a.toLeft()
                                    }
                                }
                            }
                            // The label is inserted on both paths and is skipped when absent.
                            item.label?.also {
                                docLabelsRepository.insertEither(DocLabel.toEntity(it))
                                    .also { either ->
                                        if (either is Either.Left) return either.a.toLeft()
                                    }
                            }
                            // Roles are saved after the template and its views, keyed by the
                            // template's id.
                            saveTemplateRoles(item, params.isNew).also { either ->
                                if (either is Either.Left) return either.a.toLeft()
                            }
                            // Pre-increment means the first stored item reports 1 and the third
                            // reports 3, matching the value finally returned.
                            params.listener?.onBookProgressChanged(LoadDataListener.Book.Templates, ++progress)
                            if (RemoteToEntityStepResult(false).isNeedBreak) {
                                break
                            }
                        }
                        endArray()
                        // parsed is set only after endArray completes, so the null check below
                        // passes only when the array was read to its end.
                        parsed = emptyList()
                    } catch (e: MalformedJsonException) {
                        // Malformed JSON is thrown as a plain Exception with a fixed message
                        // rather than returned as a Left.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }

                parsed ?: throw Exception("RemoteMapper is null")
                return Either.Right(progress)
            }
        } ?: throw Exception("InputStream is null")
    }

    /**
     * Builds one TemplateRoleEntity per role and inserts it when isNew is set, or updates or
     * inserts it otherwise. The first Left is returned at once, and a template with no roles
     * yields None straight away.
     */
    private fun saveTemplateRoles(
        template: Template,
        isNew: Boolean,
    ): Either<Failure, UseCase.None> {
        template.roles.forEach { role ->
            val templateRole = TemplateRoleEntity(template.id, role)
            if (isNew) {
                templateRolesRepository.insert(templateRole).also {
                    if (it is Either.Left) return it.a.toLeft()
                }
            } else {
                templateRolesRepository.updateOrInsert(templateRole).also {
                    if (it is Either.Left) return it.a.toLeft()
                }
            }
        }
        return UseCase.None.toRight()
    }

}
