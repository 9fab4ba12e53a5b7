/*
 * Declares the contract for the local document store: reads, writes and deletes of Doc records,
 * keyed mostly by an out id and in some cases by a template id. Many operations come in pairs. One
 * form is deprecated, returns a plain value and may throw DMException; the other returns a Failure
 * inside Either instead, and the deprecation messages steer callers to it. The rest exist only in
 * the Either form. createNewDocFromRemote is the one suspend member, and its caller passes in the
 * labels and views repositories.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.FrontolDocData
import com.galnodex.datamobilex.domain.entities.OfflineDocData

interface DocsRepository {

    fun deleteUnloadedDocsByTime(unloadedDateLessThan: Long): Either<Failure, Boolean>

    /**
     * Returns a bare Long with neither Either nor a declared exception, so the signature says
     * nothing about how failures surface.
     */
    fun getLastRowId(): Long

    @Deprecated("Move code to getNotUnloadedOutIdsByTemplateIdEither and remove this")
    @Throws(DMException::class)
    fun getNotUnloadedOutIdsByTemplateId(templateId: String): List<String>

    fun getNotUnloadedOutIdsByTemplateIdEither(templateId: String): Either<Failure, List<String>>

    @Deprecated("Move code to getCountOfDocsByOutIdEither and remove this")
    @Throws(DMException::class)
    fun getCountOfDocsByOutId(docOutId: String): Int

    fun getCountOfDocsByOutIdEither(docOutId: String): Either<Failure, Int>

    /**
     * The four flags are all Booleans passed by position, so swapping two still compiles; named
     * arguments keep the select and insert flags apart.
     */
    fun setOfflineEither(
        outId: String,
        isUpdateUseCellSelect: Boolean,
        isUpdateUseCellInsert: Boolean,
        isUpdateOnArtScanSelect: Boolean,
        isUpdateOnArtScanInsert: Boolean
    ): Either<Failure, Int>

    @Deprecated("Move code to setOfflineEither and remove this")
    @Throws(DMException::class)
    fun setOffline(
        outId: String,
        isUpdateUseCellSelect: Boolean,
        isUpdateUseCellInsert: Boolean,
        isUpdateOnArtScanSelect: Boolean,
        isUpdateOnArtScanInsert: Boolean
    ): Int

    /**
     * setDocStarted and setDocViewed both take their timestamp from the caller, whereas
     * DocViewsRepositoryImpl reads timestampInSeconds itself.
     */
    fun setDocStarted(outID: String, timestamp: Long): Either<Failure, Int>

    fun setDocViewed(outID: String, timestamp: Long): Either<Failure, Int>

    /**
     * setPinned is declared as throwing but is not deprecated, so both it and setPinnedEither are
     * current.
     */
    @Throws(DMException::class)
    fun setPinned(docOutId: String, isPin: Boolean): Int

    fun setPinnedEither(docOutId: String, isPin: Boolean): Either<Failure, Int>

    @Deprecated("Move code to updateIsNewEither and remove this")
    fun updateIsNew(docOutId: String, docStatus: DocState.DocStatus): Int

    fun updateIsNewEither(docOutId: String, docStatus: DocState.DocStatus): Either<Failure, Int>

    @Throws(DMException::class)
    fun enableOfflineMode(outId: String): Int
    @Throws(DMException::class)
    fun disableOfflineMode(outId: String): Int

    fun enableOfflineModeEither(outId: String): Either<Failure, Int>
    fun disableOfflineModeEither(outId: String): Either<Failure, Int>

    /**
     * Each of these list queries has one overload without a limit and one with an Int limit, and
     * userId is nullable in both.
     */
    fun getLastDocsSortedByPriority(userId: String?): Either<Failure, List<Doc>>

    fun getLastDocsSortedByPriority(limit: Int, userId: String?): Either<Failure, List<Doc>>

    fun getPinnedDocsSortedByPriority(userId: String?): Either<Failure, List<Doc>>

    fun getPinnedDocsSortedByPriority(limit: Int, userId: String?): Either<Failure, List<Doc>>

    fun getNewDocsSortedByCreatedTimeAndPriority(userId: String?): Either<Failure, List<Doc>>

    fun getNewDocsSortedByCreatedTimeAndPriority(
        limit: Int,
        userId: String?
    ): Either<Failure, List<Doc>>

    @Deprecated("Move code to getFrontolDocDataEither and remove this")
    @Throws(DMException::class)
    fun getFrontolDocData(docOutId: String): FrontolDocData

    fun getFrontolDocDataEither(docOutId: String): Either<Failure, FrontolDocData>

    @Deprecated("Move code to getOfflineDocDataEither and remove this")
    @Throws(DMException::class)
    fun getOfflineDocData(docOutId: String): OfflineDocData

    fun getOfflineDocDataEither(docOutId: String): Either<Failure, OfflineDocData>

    @Deprecated("Move code to updateOutIdEither and remove this")
    @Throws(DMException::class)
    fun updateOutId(currentOutId: String, newOutId: String): Int

    fun updateOutIdEither(currentOutId: String, newOutId: String): Either<Failure, Int>

    @Deprecated("Move code to updateLocalEither and remove this")
    @Throws(DMException::class)
    fun updateLocal(outId: String, isLocal: Boolean): Int

    fun updateLocalEither(outId: String, isLocal: Boolean): Either<Failure, Int>

    /**
     * These update methods exist only in the Either form. updateIsUnloaded takes the unloadedAt
     * time apart from the flag.
     */
    fun updateIsRowsLoaded(outId: String, isRowsLoaded: Boolean): Either<Failure, Int>

    fun updateIsUnloaded(
        docOutId: String,
        isUnloaded: Boolean,
        unloadedAt: Long
    ): Either<Failure, Int>

    fun updateIsLogsLoaded(outId: String, isLogsLoaded: Boolean): Either<Failure, Int>

    /**
     * These settings are keyed by templateId, not by a doc out id.
     */
    fun updateUserFiltersUsage(templateId: String, isUseUserFilters: Boolean): Either<Failure, Int>

    fun updateIsScanKmOnly(templateId: String, isScanKmOnly: Boolean): Either<Failure, Int>

    fun updateFastScanMode(templateId: String, isFastScanMode: Boolean): Either<Failure, Int>

    @Deprecated("Move code to updateFilterForTemplateEither and remove this")
    @Throws(DMException::class)
    fun updateFilterForTemplate(templateId: String, filter: DMDocFilters): Int

    fun updateFilterForTemplateEither(templateId: String, filter: DMDocFilters): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getAllIds(): List<String>

    fun getAllIdsEither(): Either<Failure, List<String>>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeByOutId(docOutId: String): Int

    fun removeByOutIdEither(docOutId: String): Either<Failure, Int>

    fun removeByDocOutId(docOutIdList: List<String>): Either<Failure, Int>

    @Deprecated("Move code to updateWithTemplateSettingsEither and remove this")
    fun updateWithTemplateSettings(docOutId: String, template: Template): Int

    fun updateWithTemplateSettingsEither(docOutId: String, template: Template): Either<Failure, Int>

    /**
     * The deprecated form returns a nullable String, but getOutIdByBarcodeEither puts a non-null
     * String in Right. A barcode with no match therefore cannot come back as Right(null) there.
     */
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getOutIdByBarcode(barcode: String): String?

    fun getOutIdByBarcodeEither(barcode: String): Either<Failure, String>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getOutIdsByTemplateId(templateId: String): List<String>

    fun getOutIdsByTemplateIdEither(templateId: String): Either<Failure, List<String>>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeDocsByTemplateId(templateId: String): Int

    fun removeDocsByTemplateIdEither(templateId: String): Either<Failure, Int>

    fun getAllByTemplateId(templateId: String): Either<Failure, List<Doc>>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(doc: Doc): Long

    fun insertEither(doc: Doc): Either<Failure, Long>

    @Throws(DMException::class)
    fun insertList(list: List<Doc>): Either<Failure, Boolean>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(doc: Doc): Int

    fun updateEither(doc: Doc): Either<Failure, Int>

    fun updateGroupLastRequestDate(docOutId: String, groupLastRequestDate: Long): Either<Failure, Int>

    fun getDocsByStatus(
        status: DocState.DocStatus,
        isFinished: Boolean
    ): Either<Failure, List<Doc>>

    fun getChildDocsByParentId(
        parentDocOutId: String,
        isFinished: Boolean,
        searchFilter: String?
    ): Either<Failure, List<ChildDocData>>

    /**
     * The defaults for isMultiDoc, limit, offset, isUseAttributes and searchFilter are declared
     * here, and Kotlin does not let an override restate them, so every implementation gets these
     * values when a caller leaves them out. warehouseId and clientId follow them with no default,
     * so a caller who skips a defaulted argument must pass those two by name.
     */
    fun getByTemplate(
        templateId: String,
        templateName: String,
        templateFilterItem: TemplateFilterItem?,
        parentDocOutId: String?,
        completionStatus: DocState.DocCompletionStatus?,
        additionalStatus: DocState.DocStatus?,
        isMultiDoc: Boolean? = null,
        limit: Int = 0,
        offset: Int = 0,
        isUseAttributes: Boolean = false,
        searchFilter: String? = null,
        warehouseId: String?,
        clientId: String?,
    ): Either<Failure, List<Doc>>

    fun getByOutId(outId: String, isUseAttributes: Boolean = false): Either<Failure, Doc>

    /**
     * Takes the same filter parameters as getByTemplate except isMultiDoc, limit, offset and
     * isUseAttributes, and returns an Int in Right.
     */
    fun getQtyByTemplate(
        templateId: String,
        templateName: String,
        templateFilterItem: TemplateFilterItem?,
        parentDocOutId: String?,
        completionStatus: DocState.DocCompletionStatus?,
        additionalStatus: DocState.DocStatus?,
        searchFilter: String? = null,
        warehouseId: String?,
        clientId: String?,
    ): Either<Failure, Int>

    /**
     * Being suspend, it must be called from a coroutine or another suspend function. The result
     * type Either<out Failure, Doc> lets an implementation return a Left typed with a Failure
     * subtype.
     */
    suspend fun createNewDocFromRemote(
        response: EntityRemoteResponse<Doc>,
        withSave: Boolean,
        docLabelsRepository: DocLabelsRepository,
        docViewsRepository: DocViewsRepository
    ): Either<out Failure, Doc>


    /**
     * Returns Either directly, while DocViewsRepositoryImpl offers removeAll as a plain Int along
     * with a separate removeAllEither.
     */
    fun removeAll(): Either<Failure, Int>
}
