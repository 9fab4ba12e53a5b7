/*
 * Declares the lookups of serial numbers in the local database that the serial-number step relies
 * on: presence checks in a task, uniqueness checks in a log, and lists of serials by document and
 * article. Several calls come in two forms, one that throws DMException and an Either form that
 * returns a Failure instead. The throwing forms of the uniqueness check, the task list and the
 * last entered serial are marked deprecated in favour of their Either forms.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

interface SnRepository {
    /**
     * With the flag false the serial is counted in the task; with it true the
     * select-log-as-insert-task query is used instead.
     */
    @Throws(DMException::class)
    fun checkSnInTask(stepSettings: SnStepSettings, sn: String, useSelectLogAsInsertTask: Boolean = false): Boolean

    @Deprecated("Move code to checkSnUniqueEither and remove this")
    @Throws(DMException::class)
    fun checkSnUnique(operationType: OperationType, docID: String, sn: String): Boolean
    fun checkSnUniqueEither(operationType: OperationType, docID: String, sn: String): Either<Failure, Boolean>

    fun getSnFullInLogByArt(operationType: OperationType, docId: String, artId: String): Either<Failure, List<String>>

    @Deprecated("Move code to getSNsByTaskEither and remove this")
    @Throws(DMException::class)
    fun getSNsByTask(settings: SnStepSettings, artID: String, useSelectLogAsInsertLogAndTaskIsInsert: Boolean = false): List<DMSn>

    @Throws(DMException::class)
    fun getSNsByTaskCommon(settings: SnStepSettings, artID: String): List<DMSn>
    /**
     * The flag defaults to false, which lists serials from the task itself rather than from the
     * select log.
     */
    fun getSNsByTaskEither(settings: SnStepSettings, artID: String, useSelectLogAsInsertLogAndTaskIsInsert: Boolean = false): Either<Failure, List<DMSn>>

    @Throws(DMException::class)
    fun getSNsByTaskWhenSelectLogAsInsertTask(settings: SnStepSettings, artID: String): List<DMSn>

    @Deprecated("Move code to getLastEnteredSnEither and remove this")
    @Throws(DMException::class)
    fun getLastEnteredSn(settings: SnStepSettings): String
    fun getLastEnteredSnEither(settings: SnStepSettings): Either<Failure, String>
    fun getFullSnsInLogByDocIdArtId(operationType: OperationType, docID: String, artID: String?): Either<Failure, List<String>>
    fun getSnsFromLogBySns(settings: SnStepSettings, tare: String?, pack: String?, box: String?, snList: List<String>): Either<Failure, List<DMSn>>
}
