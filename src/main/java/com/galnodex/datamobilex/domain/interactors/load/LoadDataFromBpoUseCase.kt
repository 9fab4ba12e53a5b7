/*
 * Loads arts from bpo in packets and saves them locally, returning only after the last packet is
 * stored or a clear or save fails. A collector started at construction takes each packet from the
 * repository's flow and clears and saves it on the IO dispatcher. run registers the listener,
 * creates a fresh completion job, starts the load, then blocks until the collector completes that
 * job. The shared job is the only link between run and the collector.
 */
package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.obj.bpo.BpoLoadData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class LoadDataFromBpoUseCase(
    val bpoLoadArtsRepository: BpoLoadArtsRepository,
    private val settingsManager: SettingsManager,
) :
    UseCase<LoadDataResult, LoadDataFromBpoUseCase.Params>() {

    // Completed once the last packet is saved or saving fails
    var allPacketsSavedJob: CompletableJob? = Job()

    /**
     * The collector runs in GlobalScope and is started only once per instance, so it keeps
     * handling packets across successive runs.
     */
    init {
        GlobalScope.launch(Dispatchers.Main) {
            bpoLoadArtsRepository.loadedDataFlow.collect {
                withContext(Dispatchers.IO) { handleData(it) }
            }
        }
    }

    override suspend fun run(params: Params): Either<Failure, LoadDataResult> {
        bpoLoadArtsRepository.setEventListener(params.listener)
        // A fresh job each run; without it a second run would join the job completed or nulled by
        // the previous run and return at once.
        allPacketsSavedJob = Job()

        settingsManager.exchange().accounting.run {
            return when (val loadResult = bpoLoadArtsRepository.loadData(this.bpo)) {
                is Either.Left -> Either.Left(loadResult.a)
                is Either.Right -> {
                    // Blocks until the collector completes the job, either on the last packet or
                    // on a failed clear or save. The job is then nulled until the next run
                    // creates a fresh one.
                    val loadDataResult = runBlocking(Dispatchers.IO) {
                        allPacketsSavedJob?.join()
                        allPacketsSavedJob = null
                        LoadDataResult()
                    }
                    Either.Right(loadDataResult)
                }
            }
        }
    }

    /**
     * A failed clear skips the save. Any failure completes the job so run stops waiting, while
     * success completes it only on the last packet.
     */
    private fun handleData(data: BpoLoadData) {
        val saveArtsResult = when (val clearResult = clearData(data)) {
            is Either.Left -> Either.Left(clearResult.a)
            is Either.Right -> saveArts(data)
        }

        if (saveArtsResult is Either.Left) {
            allPacketsSavedJob?.complete()
        }

        if (saveArtsResult is Either.Right)
            completeJob(data)
    }

    /**
     * A flag that is off skips its step, and the skipped step counts as success.
     */
    private fun clearData(data: BpoLoadData): Either<Failure, UseCase.None> =
        if (data.isNeedClearTable) bpoLoadArtsRepository.clearData()
        else UseCase.None.toRight()

    private fun saveArts(data: BpoLoadData): Either<Failure, UseCase.None> =
        if (data.isNeedLoadData) bpoLoadArtsRepository.saveArts(data)
        else UseCase.None.toRight()

    private fun completeJob(data: BpoLoadData) {
        if (data.isLastPacket) allPacketsSavedJob?.complete()
    }

    data class Params(val listener: BpoLoadArtsRepository.EventListener)
}
