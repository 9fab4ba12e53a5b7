package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SavePreviewArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.egaismarks.SaveEgaisMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.templates.SaveBarcodeTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.cell.SaveCellsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.clients.SaveClientsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveDocFormsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormContentsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.role.SaveRolesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SaveSnTypesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.SaveTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.unit.SaveUnitsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.user.SaveUsersFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.warehouse.SaveWarehousesFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * Checks the service for new data, optionally loads from FTP first, then loads the data for the
 * requested types.
 */
class LoadDataFromRemoteUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val loadDataFromFtpUseCase: LoadDataFromFtpUseCase,
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val licenseProvider: LicenseProvider,
    private val saveRolesFromRemoteUseCase: SaveRolesFromRemoteUseCase,
    private val saveDocFormsFromRemoteUseCase: SaveDocFormsFromRemoteUseCase,
    private val saveFormsFromRemoteUseCase: SaveFormsFromRemoteUseCase,
    private val saveFormContentsFromRemoteUseCase: SaveFormContentsFromRemoteUseCase,
    private val saveUsersFromRemoteUseCase: SaveUsersFromRemoteUseCase,
    private val saveArtMarksFromRemoteUseCase: SaveArtMarksFromRemoteUseCase,
    private val saveBarcodeTemplatesFromRemoteUseCase: SaveBarcodeTemplatesFromRemoteUseCase,
    private val saveArtsByPartsFromRemoteUseCase: SaveArtsByPartsFromRemoteUseCase,
    private val saveArtsFromRemoteUseCase: SaveArtsFromRemoteUseCase,
    private val saveEgaisArtsFromRemoteUseCase: SaveEgaisArtsFromRemoteUseCase,
    private val saveEgaisMarksFromRemoteUseCase: SaveEgaisMarksFromRemoteUseCase,
    private val savePreviewArtPhotosFromRemoteUseCase: SavePreviewArtPhotosFromRemoteUseCase,
    private val saveArtPhotosByPartsFromRemoteUseCase: SaveArtPhotosByPartsFromRemoteUseCase,
    private val saveArtPhotosFromRemoteUseCase: SaveArtPhotosFromRemoteUseCase,
    private val saveSnTypesFromRemoteUseCase: SaveSnTypesFromRemoteUseCase,
    private val saveTemplatesFromRemoteUseCase: SaveTemplatesFromRemoteUseCase,
    private val saveCellsFromRemoteUseCase: SaveCellsFromRemoteUseCase,
    private val saveClientsFromRemoteUseCase: SaveClientsFromRemoteUseCase,
    private val saveWarehousesFromRemoteUseCase: SaveWarehousesFromRemoteUseCase,
    private val saveUnitsFromRemoteUseCase: SaveUnitsFromRemoteUseCase,
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    // Typed parameters for data loading.
    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>,
    )


    private var loadedArtImagesCount: Int = 0

    // The listener is told Loading before the check, so it sees Loading even when the check then
    // fails.
    override suspend fun run(params: Params): Either<Failure, LoadDataResult> {

        // The counter lives on the instance, so it is reset here to keep counts from an earlier
        // run out of this one.
        loadedArtImagesCount = 0

        // Device id and user name are read once per run and sent with the new-data check.
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        // Load data from remote web service.
        params.listener.onStatusChanged(LoadDataListener.Event.Loading)
        val isNewDataResult = remoteExchangeProvider.getService().isNewData(deviceId, userName)
        // Two layers of Either: the outer one carries a call failure, the inner one a failure
        // reported by the service. Either Left ends the run at once, so neither FTP nor remote
        // data is loaded.
        when (isNewDataResult) {
            is Either.Left -> return Either.Left(isNewDataResult.a)
            is Either.Right -> isNewDataResult.b.either.let {
                when (it) {
                    is Either.Left -> return Either.Left(it.a)
                    is Either.Right -> it.b as IsNewData
                }
            }
        }.let { isNewData ->

            if (isNewData.needCheckFTP) {
                // This suspends until the FTP load has finished, so FTP data is always handled
                // before loadData starts.
                loadFromFtp(params)
            }

            // Once the new-data check succeeds, this always returns Right wrapping whatever
            // loadData returns.
            return loadData(params, isNewData).toRight()
        }
    }

    private suspend fun loadFromFtp(params: Params) {
        // The result of this run is discarded, so an FTP failure does not stop the remote load
        // that follows.
        loadDataFromFtpUseCase.run(LoadDataFromFtpUseCase.Params(true, params.listener, params.loadDataType))
    }


}
