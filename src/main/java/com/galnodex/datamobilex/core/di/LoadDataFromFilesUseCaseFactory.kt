/*
 * Assembles LoadDataFromFilesUseCase from 25 dependencies: the Android Application, a license
 * provider, a settings manager, local storage, a JSON settings importer and twenty loader use
 * cases. invoke resolves all of them from the Koin scope into locals first and only then calls the
 * constructor, whose argument order differs from the resolution order. Each loader must itself
 * have a definition in the scope, so building this use case also resolves every loader and, in
 * turn, whatever each loader needs.
 */
package com.galnodex.datamobilex.core.di

import android.app.Application

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsAndBarcodesFromXlsFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodeTemplatesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCellsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadClientsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCrptKeyFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocFormsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisArtsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormContentFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadPrintMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadSnTypesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadTemplatesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUnitsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUsersFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadWarehousesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ImportSettingsFromJsonUseCase

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As an object with no fields, one factory instance serves every resolution, and calls share no
 * state beyond the scope passed in.
 */
internal object LoadDataFromFilesUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDataFromFilesUseCase> {
        /**
         * Returns a new LoadDataFromFilesUseCase on each call; whether that instance is then
         * reused depends on how the factory is registered.
         */
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ): LoadDataFromFilesUseCase {
            // Dependencies are resolved in this order, then passed in constructor order
            val application: Application = scope.androidApplication()
            // Resolution is eager and sequential, so the first type lacking a definition makes
            // scope.get throw here and nothing is constructed.
            val localStorageRepository = scope.get<LocalStorageRepository>()
            val importSettingsFromJsonUseCase = scope.get<ImportSettingsFromJsonUseCase>()
            val loadArtsFromFileUseCase = scope.get<LoadArtsFromFileUseCase>()
            val loadEgaisArtsFromFileUseCase = scope.get<LoadEgaisArtsFromFileUseCase>()
            val loadPrintMarksFromFileUseCase = scope.get<LoadPrintMarksFromFileUseCase>()
            val loadDocFormsFromFileUseCase = scope.get<LoadDocFormsFromFileUseCase>()
            val loadFormContentFromFileUseCase = scope.get<LoadFormContentFromFileUseCase>()
            val loadFormsFromFileUseCase = scope.get<LoadFormsFromFileUseCase>()
            val loadArtMarksFromFileUseCase = scope.get<LoadArtMarksFromFileUseCase>()
            val loadEgaisMarksFromFileUseCase = scope.get<LoadEgaisMarksFromFileUseCase>()
            val loadUnitsFromFileUseCase = scope.get<LoadUnitsFromFileUseCase>()
            val loadCellsFromFileUseCase = scope.get<LoadCellsFromFileUseCase>()
            val loadWarehousesFromFileUseCase = scope.get<LoadWarehousesFromFileUseCase>()
            val loadClientsFromFileUseCase = scope.get<LoadClientsFromFileUseCase>()
            val loadBarcodesFromFileUseCase = scope.get<LoadBarcodesFromFileUseCase>()
            val loadUsersFromFileUseCase = scope.get<LoadUsersFromFileUseCase>()
            val loadBarcodeTemplatesFromFileUseCase = scope.get<LoadBarcodeTemplatesFromFileUseCase>()
            val loadTemplatesFromFileUseCase = scope.get<LoadTemplatesFromFileUseCase>()
            val loadDocsFromFileUseCase = scope.get<LoadDocsFromFileUseCase>()
            // License provider and settings manager are resolved late but passed second and third;
            // each local is bound by name, so moving a resolution line changes only the order of
            // lookups, not which parameter receives the value.
            val licenseProvider = scope.get<LicenseProvider>()
            val settingsManager = scope.get<SettingsManager>()
            val loadSnTypesFromFileUseCase = scope.get<LoadSnTypesFromFileUseCase>()
            val loadArtsAndBarcodesFromXlsFileUseCase = scope.get<LoadArtsAndBarcodesFromXlsFileUseCase>()
            // This loader is resolved last and passed last; the trailing comma after it in the
            // call lets a further argument be appended without touching that line.
            val loadCrptKeyFromFileUseCase = scope.get<LoadCrptKeyFromFileUseCase>()
            // Arguments are positional and must follow the constructor's parameter list; adding a
            // dependency needs both a resolution line above and a slot here in the matching
            // position.
            return LoadDataFromFilesUseCase(
                application,
                licenseProvider,
                settingsManager,
                localStorageRepository,
                importSettingsFromJsonUseCase,
                loadArtsFromFileUseCase,
                loadEgaisArtsFromFileUseCase,
                loadPrintMarksFromFileUseCase,
                loadDocFormsFromFileUseCase,
                loadFormContentFromFileUseCase,
                loadFormsFromFileUseCase,
                loadArtMarksFromFileUseCase,
                loadEgaisMarksFromFileUseCase,
                loadUnitsFromFileUseCase,
                loadCellsFromFileUseCase,
                loadWarehousesFromFileUseCase,
                loadClientsFromFileUseCase,
                loadBarcodesFromFileUseCase,
                loadUsersFromFileUseCase,
                loadBarcodeTemplatesFromFileUseCase,
                loadTemplatesFromFileUseCase,
                loadDocsFromFileUseCase,
                loadSnTypesFromFileUseCase,
                loadArtsAndBarcodesFromXlsFileUseCase,
                loadCrptKeyFromFileUseCase,
            )
        }
}
