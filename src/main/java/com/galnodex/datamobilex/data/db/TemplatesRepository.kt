/*
 * Defines the storage contract for templates. Most operations return an Either carrying a Failure,
 * and several also have a deprecated counterpart that returns a plain value and declares
 * DMException. The Either methods cover lookup, paging, counting, removal, filter updates and
 * per-template boolean settings.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.TemplateEntity

interface TemplatesRepository {
    /**
     * limit and offset default to 0. userId has no default and is nullable, so callers must always
     * supply it, even if only as null.
     */
    fun getTemplates(limit: Int = 0, offset: Int = 0, userId: String?): Either<Failure, List<TemplateEntity>>
    fun getByIdEither(id: String): Either<Failure, Template>
    fun getByIdAndNameEither(id: String, name: String): Either<Failure, Template>
    fun insertEither(template: TemplateEntity): Either<Failure, Long>
    fun updateEither(template: TemplateEntity): Either<Failure, Int>
    /**
     * Returns an Int count, while insertEither returns a Long, so callers of the combined form get
     * no insert result of their own.
     */
    fun updateOrInsertEither(template: TemplateEntity): Either<Failure, Int>
    fun updateFilterEither(templateId: String, filter: DMDocFilters): Either<Failure, Int>
    @Throws(DMException::class)
    fun removeById(id: String): Either<Failure, Int>
    fun removeAll(): Either<Failure, Int>
    fun getTotalCountEither(): Either<Failure, Int>
    /**
     * Each flag is read per template and wrapped in an Either, so a failed read stays distinct
     * from a false value.
     */
    fun isUseSecondWarehouse(templateId: String): Either<Failure, Boolean>
    fun isUseReaderTrack3Either(templateId: String): Either<Failure, Boolean>
    /**
     * Writes a single per-template flag and returns an Int result, as the other update operations
     * do.
     */
    fun saveScanKizOnly(templateId: String, isScanKizOnly: Boolean): Either<Failure, Int>
    fun saveFastScanMode(templateId: String, isFastScanMode: Boolean): Either<Failure, Int>
    @Throws(DMException::class)
    fun insertList(list: List<TemplateEntity>): Either<Failure, Boolean>

    @Deprecated("Move code to insertEither and delete it")
    @Throws(DMException::class)
    fun insert(template: TemplateEntity): Long

    @Deprecated("Move code to updateEither and delete it")
    @Throws(DMException::class)
    fun update(template: TemplateEntity): Int

    @Deprecated("Move code to updateOrInsertEither and delete it")
    @Throws(DMException::class)
    fun updateOrInsert(template: TemplateEntity): Int

    @Deprecated("Move code to isUseReaderTrack3Either and delete it")
    @Throws(DMException::class)
    fun isUseReaderTrack3(templateId: String): Boolean

    @Deprecated("Move code to updateFilterEither and delete it")
    @Throws(DMException::class)
    fun updateFilter(templateId: String, filter: DMDocFilters): Int

    @Deprecated("Move code to getByIdEither and delete it")
    @Throws(DMException::class)
    fun getById(id: String): Template?

    @Deprecated("Move code to getByIdAndNameEither and delete it")
    fun getByIdAndName(id: String, name: String): Template?

    fun getTotalCount(): Int
}
