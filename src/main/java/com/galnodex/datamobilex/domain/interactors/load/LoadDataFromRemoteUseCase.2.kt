package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield

class LoadDataFromRemoteUseCase constructor(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : UseCase() {

    class Params(val listener: LoadDataListener, val loadDataType: List<LoadDataType>)

    /**
     * Steps run in this fixed order.
     */
    private suspend fun loadData(params: Params, data: IsNewData): LoadDataResult {
        val result = LoadDataResult()
        val listener = params.listener
        /**
         * Device id and user name are read once, so every step gets the same values.
         */
        val deviceId = settingsManager.app().getDeviceId()
        val userName = settingsManager.session().getUserName()

        if (data.hasNewArts) loadArts(data, deviceId, userName, listener)

        if (data.hasNewEgaisArts) {
            // Suspends between steps so a cancelled job stops before the next load starts and
            // other coroutines get a turn. The first step runs without it.
            yield()
            loadEgaisArts(data, deviceId, userName, listener)
        }

        if (data.hasNewEgaisMarks) {
            yield()
            loadEgaisMarks(data, deviceId, userName, listener)
        }

        if (data.hasNewArtMarks) {
            yield()
            loadArtMarks(data, deviceId, userName, listener)
        }

        if (data.hasNewUsers) {
            yield()
            // Users are the only step recorded in the result. The flag stays false when there are
            // no new users.
            result.usersWasLoaded = loadUsers(data, deviceId, userName, listener).isSomeUsersLoaded
        }

        if (data.hasNewClients) {
            yield()
            loadClients(data, deviceId, userName, listener)
        }

        if (data.hasNewCells) {
            yield()
            loadCells(data, deviceId, userName, listener)
        }

        if (data.hasNewTemplates) {
            yield()
            loadTemplates(data, deviceId, userName, listener)
        }

        if (data.hasNewUnits) {
            yield()
            loadUnits(data, deviceId, userName, listener)
        }

        if (data.hasNewWarehouses) {
            yield()
            loadWarehouses(data, deviceId, userName, listener)
        }

        /**
         * Doc forms load only when the license allows work with forms, even if the data reports
         * new ones.
         */
        if (licenseProvider.isAllowWorkWithForms && data.hasNewDocForms) {
            yield()
            loadDocForms(data, deviceId, userName, listener)
        }

        if (data.hasNewBarcodeTemplates) {
            yield()
            loadBarcodeTemplates(data, deviceId, userName, listener)
        }

        if (data.hasNewSNTypes) {
            yield()
            loadSnTypes(data, deviceId, userName, listener)
        }
        return result
    }

}
