/*
 * Wires FillDataForDemoLicenseUseCase into Koin. Invoking the object with a scope yields a new use
 * case built from the Android context, the database source and the demo-data repository. It also
 * gets one repository per stored kind of record, from articles, marks and barcodes through units,
 * cells, clients, warehouses, documents, users, roles and templates, plus local file storage. The
 * object holds no fields, so one instance can serve every resolution without carrying anything
 * between calls.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.data.demo.FillDataForDemoLicenseUseCase

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Extends the Kotlin Lambda base with arity 2, matching the two inputs of Function2. This lets the
 * object be passed wherever Koin expects a definition function taking a Scope and a
 * ParametersHolder.
 */
internal object FillDataForDemoLicenseUseCaseFactory :
    Function2<Scope, ParametersHolder, FillDataForDemoLicenseUseCase>,
    Lambda<FillDataForDemoLicenseUseCase>(2) {
    /**
     * Arguments are evaluated left to right, so androidContext is read first. It throws if the
     * Koin application was started without an Android context. Each later get throws if its type
     * has no unqualified definition, and in either case the use case is left unbuilt. The
     * twenty-two arguments are positional and must keep the constructor's parameter order. The
     * parameters holder is never read, so values passed at injection time do not change what is
     * built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FillDataForDemoLicenseUseCase =
        FillDataForDemoLicenseUseCase(
            scope.androidContext(),
            scope.get<AppDatabaseSource>(AppDatabaseSource::class, null, null),
            scope.get<DemoDataRepository>(DemoDataRepository::class, null, null),
            scope.get<ArtsRepository>(ArtsRepository::class, null, null),
            scope.get<EgaisArtsRepository>(EgaisArtsRepository::class, null, null),
            scope.get<ArtMarksRepository>(ArtMarksRepository::class, null, null),
            scope.get<EgaisMarksRepository>(EgaisMarksRepository::class, null, null),
            scope.get<BarcodesRepository>(BarcodesRepository::class, null, null),
            scope.get<UnitsRepository>(UnitsRepository::class, null, null),
            scope.get<CellsRepository>(CellsRepository::class, null, null),
            scope.get<ClientsRepository>(ClientsRepository::class, null, null),
            scope.get<WarehousesRepository>(WarehousesRepository::class, null, null),
            scope.get<TemplatesRepository>(TemplatesRepository::class, null, null),
            scope.get<DocsRepository>(DocsRepository::class, null, null),
            scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null),
            scope.get<UsersRepository>(UsersRepository::class, null, null),
            scope.get<SnTypesRepository>(SnTypesRepository::class, null, null),
            scope.get<BarcodeTemplatesRepository>(BarcodeTemplatesRepository::class, null, null),
            scope.get<LocalStorageRepository>(LocalStorageRepository::class, null, null),
            scope.get<UserRolesRepository>(UserRolesRepository::class, null, null),
            scope.get<RolesRepository>(RolesRepository::class, null, null),
            scope.get<TemplateRolesRepository>(TemplateRolesRepository::class, null, null),
        )
}
