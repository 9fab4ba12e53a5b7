package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.CanDoWorkAfterScanKmUseCase
import com.galnodex.datamobilex.domain.interactors.CheckNotSendDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.CommitUsualPalletOrBoxUseCase
import com.galnodex.datamobilex.domain.interactors.DocCheckQtyInPackPalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.GetBarcodeArtsUseCase
import com.galnodex.datamobilex.domain.interactors.InsertArtsIfNotExistsUseCase
import com.galnodex.datamobilex.domain.interactors.InsertEgaisArtsIfNotExistsUseCase
import com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadChildDocsIfCompletedUseCase
import com.galnodex.datamobilex.domain.interactors.UpdateArtsRestIfExistsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtBarcodesForPrintUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodeArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsInBaseInteractor
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.kit.IsKitHasArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.CheckCompleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.CheckDocLicenseModulesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DeleteLocalDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocBarcodeScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckBeforeInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletDetailsAfterInsertUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocClearEgaisBoxUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitRemainingPackRows
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailAfterInsertOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskForChangeQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogMarkingUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertPalletRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailSendToServerNotSentRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocEnterKizHandleKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFilterRfidScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFinishCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetQtyArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertKitLogIfNotExistUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocLoadUnitCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocPrintEgaisPalletUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPalletUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPartialUplUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessUnknownComparedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocRemoteWriteRecUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocRfidScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSaveFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupFastScanModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupUserFiltersUsageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdateLocalStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyForKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.FullyCompletionDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocLogsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocStepsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsCompareDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedBreakDocStepUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadGroupDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.NeedUnloadDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.ParseSgtin96FromRfidEpcidUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetDocStartedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetDocViewedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocCheckItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDeleteAllQtyFromDocInCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocInsertFromSelectByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.FillCellLimitsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocFindOnTsdUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNoneUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNotFindUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteAllQtyArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteLeftTaskQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocFilterBarcodeScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.FindDocDetailsForDeleteByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLogsByRowIdListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailsAfterReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.egais.DocEgaisEnterPdfBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterEanBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterKizBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.ApplyDocHeaderFormFromBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormContentsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.UpdateFormContentFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.CheckAttributeValueByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributesWithTitlesByArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetHeaderAttributesByDocIdUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormHeaderAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueInCacheUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.GetCommonDataDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocCheckItemOnArtScanEgaisUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocEgaisCheckSelectedArtWithCreatedArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckKitByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.marking.DocCheckInputMarkingDataForDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelUnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.ChangeScanKmOnlyModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckAllowFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.SaveDocPhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.TakePhotoForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.ApplyPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckBarcodeForSetOfArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.DocPackTaskLeftDetailsExistsChecker
import com.galnodex.datamobilex.domain.interactors.doc.pack.GenerateNewPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetSetFromMarkUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.VerifyPackOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnBySettingsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnDateByMaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.GetLastSnUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseGs1AiiPartsFromBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocCheckItemsForDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDeleteAllQtyFromDocInTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocGetItemsForDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocInsertFromSelectByTareUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.DocFilterViewModeInMixSaver
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocCellsFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckSnPartIsValidUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetUpdatedDataForSnLogicUseCase

import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * The object only holds the module, so callers reach it through the object name. It carries no
 * state of its own.
 */
object DocumentUseCaseModule {

    /**
     * Every definition in this module is a factory, so each injection or get() builds a fresh
     * instance. A use case that depends on other use cases rebuilds that whole chain each time.
     * Nothing kept in a field of these classes survives between callers. A class that must be
     * shared needs single or a scope instead of factoryOf.
     */
    internal val documentUseCaseModule = module {
        // factoryOf with a constructor reference calls the primary constructor and resolves every
        // parameter by type through get(). Default argument values are not applied, so each
        // parameter type needs its own definition in the loaded modules. If one is missing,
        // resolution fails when this class is first requested, not when the module is loaded.
        factoryOf(::LoadDocUseCase)
        // Declaration order here carries no meaning. Koin resolves dependencies at get() time, so
        // a use case may appear above the definitions it depends on.
        factoryOf(::LoadDocDataFromRemoteUseCase)
        factoryOf(::GetDocStepsUseCase)
        factoryOf(::GetDocLogsUseCase)
        factoryOf(::IsCompareDocUseCase)
        factoryOf(::LoadGroupDocRowsUseCase)
        // Each class is registered only under its own concrete type, with no bind to an interface
        // or supertype. An injection site must therefore ask for the exact class named here.
        factoryOf(::LoadDocFilterDetailsUseCase)
        factoryOf(::LoadDocFilterDetailsCountUseCase)
        factoryOf(::LoadDocFilterDataUseCase)
        factoryOf(::SaveDocFilterUseCase)
        factoryOf(::DocFilterViewModeInMixSaver)
        factoryOf(::DocPackTaskLeftDetailsExistsChecker)
        factoryOf(::GenerateNewPackUseCase)
        factoryOf(::CheckPackUseCase)
        factoryOf(::CheckBarcodeForSetOfArtsUseCase)
        factoryOf(::VerifyPackOnServerUseCase)
        factoryOf(::ApplyPackUseCase)
        factoryOf(::TakePhotoForDocUseCase)
        factoryOf(::CheckDetailsCancelRowUseCase)
        factoryOf(::CheckAllowFastAccessUseCase)
        factoryOf(::ChangeScanKmOnlyModeUseCase)
        factoryOf(::CancelUnloadDocUseCase)
        factoryOf(::CancelRowUseCase)
        factoryOf(::SaveDocPhotoUseCase)
        factoryOf(::GetDocDetailMenuListItemsUseCase)
        factoryOf(::DocDetailDeleteAllQtyArtUseCase)
        factoryOf(::DocDetailAcceptTaskUseCase)
        factoryOf(::DocDetailDeleteTaskUseCase)
        factoryOf(::DocDetailDeleteLeftTaskQtyUseCase)
        factoryOf(::DocInsertTaskUseCase)
        factoryOf(::GetLocalSelectedArtQuantityUseCase)
        factoryOf(::DocDetailDeleteArtFromDocUseCase)
        factoryOf(::DocFilterBarcodeScannedUseCase)
        factoryOf(::FindDocDetailsForDeleteByBarcodeUseCase)
        factoryOf(::GetLogsByRowIdListUseCase)
        factoryOf(::GetPreparedDataForSnLogicUseCase)
        factoryOf(::GetSnStepSettingsUseCase)
        factoryOf(::CheckSnPartIsValidUseCase)
        factoryOf(::GetUpdatedDataForSnLogicUseCase)
        factoryOf(::GetTaskQtyByDocDetailUseCase)
        factoryOf(::GetTaskQtyByDocDetailsAfterReplaceTaskUseCase)
        factoryOf(::DocUpdateLocalStatusUseCase)
        factoryOf(::ChangeLocalDocStatusUseCase)
        factoryOf(::SetDocStartedUseCase)
        factoryOf(::SetDocViewedUseCase)
        factoryOf(::ApplyDocHeaderFormFromBarcodeUseCase)
        factoryOf(::DocCreateArtUseCase)
        factoryOf(::DocCreateEgaisArtUseCase)
        factoryOf(::DocGetArtsOnBarcodeUseCase)
        factoryOf(::DocCheckFindArtListUseCase)
        factoryOf(::DocVerifyDocDetailQtyForKmUseCase)
        factoryOf(::DocVerifyDocDetailQtyUseCase)
        factoryOf(::DocCheckScannedDetailUseCase)
        factoryOf(::DocCheckInputMarkingDataForDetailUseCase)
        factoryOf(::DocDetailCheckTaskUseCase)
        factoryOf(::DocDetailCheckLimitUseCase)
        factoryOf(::DocDetailCheckPlaceQtyUseCase)
        factoryOf(::DocGetQtyArtUseCase)
        factoryOf(::DocDetailInsertLogUseCase)
        factoryOf(::DocRemoteWriteRecUseCase)
        factoryOf(::DocDetailInsertRowUseCase)
        factoryOf(::VerifyRowOnServerUseCase)
        factoryOf(::DocDetailAfterInsertOperationsUseCase)
        factoryOf(::DocDetailsForPrintDocArtsGetter)
        factoryOf(::DocCheckNewArtUseCase)
        factoryOf(::DocLoadUnitCreateArtUseCase)
        factoryOf(::GetDocKitQtyUseCase)
        factoryOf(::DocCheckCreatedArtUseCase)
        factoryOf(::UpdateClientDocHeadsUseCase)
        factoryOf(::UpdateCommentDocHeadsUseCase)
        factoryOf(::UpdateWarehouseDocHeadsUseCase)
        factoryOf(::GetCommonDataDocHeadsUseCase)
        factoryOf(::DocBindBarcodeToArtUseCase)
        factoryOf(::CheckSnBySettingsUseCase)
        factoryOf(::CheckSnDateByMaskUseCase)
        factoryOf(::FormatSnAsDateUseCase)
        factoryOf(::GetLastSnUseCase)
        factoryOf(::DocCheckSnLogicWithoutScreenUseCase)
        factoryOf(::DocHandleKmUseCase)
        factoryOf(::DocEnterKizHandleKmUseCase)
        factoryOf(::DocHandleKmWithCrptCheckUseCase)
        factoryOf(::DocDetailChangePriceUseCase)
        factoryOf(::DocDetailDeletePositionUseCase)
        factoryOf(::DocDetailRequestOpenFastAccessUseCase)
        factoryOf(::DocDetailManualEnterArtUseCase)
        factoryOf(::DocDetailRequestPrintUseCase)
        factoryOf(::DocDetailSavePhotoUseCase)
        factoryOf(::DocFilterRfidScannedUseCase)
        factoryOf(::DocUpdatePalletArtsUseCase)
        factoryOf(::DocProcessScopeOfSelectedArtsUseCase)
        factoryOf(::DocCheckQtyInPackPalletArtsUseCase)
        factoryOf(::DocProcessPalletUseCase)
        factoryOf(::CommitUsualPalletOrBoxUseCase)
        factoryOf(::UpdateArtsRestIfExistsUseCase)
        factoryOf(::InsertArtsIfNotExistsUseCase)
        factoryOf(::InsertEgaisArtsIfNotExistsUseCase)
        factoryOf(::DocProcessUnknownComparedArtsUseCase)
        factoryOf(::DocCheckPalletByTaskUseCase)
        factoryOf(::DocCheckPalletByLimitUseCase)
        factoryOf(::DocCommitFullPackUseCase)
        factoryOf(::ParseGs1AiiPartsFromBarcodeUseCase)
        factoryOf(::ParseSnFromGs1TagsUseCase)
        factoryOf(::DocSetupFastScanModeUseCase)
        factoryOf(::DocDetailInsertPalletRowsUseCase)
        factoryOf(::DocSaveFiltersUseCase)
        factoryOf(::LoadDocFilterInfoUseCase)
        factoryOf(::LoadDocCellsFilterDetailsUseCase)
        factoryOf(::LoadDocTareFilterDetailsUseCase)
        factoryOf(::DocCellCheckTaskUseCase)
        factoryOf(::DocDoTaskAsLogByCellUseCase)
        factoryOf(::DocDoTaskAsLogByTareUseCase)
        factoryOf(::DocCheckItemsForDoTaskAsLogByCellUseCase)
        factoryOf(::DocCheckItemsForDoTaskAsLogByTareUseCase)
        factoryOf(::DocGetItemsForDoTaskAsLogByCellUseCase)
        factoryOf(::DocGetItemsForDoTaskAsLogByTareUseCase)
        factoryOf(::DocInsertFromSelectByCellUseCase)
        factoryOf(::DocInsertFromSelectByTareUseCase)
        factoryOf(::GetCellForDocUseCase)
        factoryOf(::GetCellForDocNoneUseCase)
        factoryOf(::GetCellForDocOnServerUseCase)
        factoryOf(::GetCellForDocNotFindUseCase)
        factoryOf(::GetCellForDocFindOnTsdUseCase)
        factoryOf(::FillCellLimitsUseCase)
        factoryOf(::DocDeleteAllQtyFromDocInCellUseCase)
        factoryOf(::DocDeleteAllQtyFromDocInTareUseCase)
        factoryOf(::GetDocFormAttributeValueUseCase)
        factoryOf(::GetDocFormValueFromStringUseCase)
        factoryOf(::GetHeaderAttributesByDocIdUseCase)
        factoryOf(::CheckAttributeValueByTaskUseCase)
        factoryOf(::UpdateFormContentFromRemoteUseCase)
        factoryOf(::GetFormContentsUseCase)
        factoryOf(::GetDocFormAttributesWithTitlesByArtUseCase)
        factoryOf(::LoadDocFormsByDocDetailUseCase)
        factoryOf(::UpdateDocFormRowAttributeValueUseCase)
        factoryOf(::UpdateDocFormHeaderAttributeValueUseCase)
        factoryOf(::UpdateDocFormRowAttributeValueInCacheUseCase)
        factoryOf(::GetFormTitlesMapUseCase)
        factoryOf(::FillAttributesInLogIfNeedUseCase)

        // These three interactors are registered as separate types. A class that takes all three
        // in its constructor receives three independent, freshly built instances.
        factoryOf(::BarcodesArtsFromRemoteInteractor)
        factoryOf(::BarcodeArtsNotFindInteractor)
        factoryOf(::BarcodesArtsInBaseInteractor)

        // Names listed here stay tied to the imports above. Moving a class to another package
        // changes only its import line, while the definition is still keyed by the class itself.
        factoryOf(::GetBarcodeArtsUseCase)
        factoryOf(::DocMarkingEnterEanBarcodeScanUseCase)
        factoryOf(::CanDoWorkAfterScanKmUseCase)
        factoryOf(::DocMarkingEnterKizBarcodeScanUseCase)
        factoryOf(::DocEgaisEnterPdfBarcodeScanUseCase)
        factoryOf(::DocBarcodeScannedUseCase)
        factoryOf(::DocRfidScannedUseCase)
        factoryOf(::ParseSgtin96FromRfidEpcidUseCase)
        factoryOf(::IsNeedBreakDocStepUseCase)
        factoryOf(::CheckDocLicenseModulesUseCase)

        // Each class should appear only once in this list. A second factoryOf for the same type
        // would either replace the first or be rejected, depending on Koin's override setting.
        factoryOf(::CheckNotSendDocRowsUseCase)
        factoryOf(::SyncDocNotSendRowsUseCase)
        factoryOf(::DocProcessPartialUplUseCase)
        factoryOf(::DocFinishCellUseCase)
        factoryOf(::DocClearEgaisBoxUseCase)
        factoryOf(::DeleteLocalDocUseCase)
        factoryOf(::DocDetailInsertLogMarkingUseCase)
        factoryOf(::DocCheckBeforeInsertRowUseCase)
        factoryOf(::DocCheckPalletDetailsAfterInsertUseCase)
        factoryOf(::DocCheckDetailsUseCase)
        factoryOf(::DocNeedScanQtyToCompleteUseCase)
        factoryOf(::UnloadChildDocsIfCompletedUseCase)
        factoryOf(::DocPrintEgaisPalletUseCase)
        factoryOf(::DocSoundAfterInsertRowUseCase)
        factoryOf(::DocCheckItemOnArtScanEgaisUseCase)
        factoryOf(::DocEgaisCheckSelectedArtWithCreatedArtUseCase)
        factoryOf(::DocDetailCheckTaskForChangeQtyUseCase)
        factoryOf(::DocCommitRemainingPackRows)
        factoryOf(::GetArtBarcodesForPrintUseCase)
        factoryOf(::DocSetupUserFiltersUsageUseCase)
        factoryOf(::DocDetailSendToServerNotSentRowsUseCase)
        factoryOf(::CheckCompleteDocUseCase)
        factoryOf(::DocCheckScannedKitUseCase)
        factoryOf(::DocCheckKitByTaskUseCase)
        factoryOf(::DocDetectDetailCollectTypeUseCase)
        factoryOf(::IsKitHasArtsUseCase)
        factoryOf(::TakeImageForArtUseCase)
        factoryOf(::GetSetFromMarkUseCase)
        factoryOf(::DocInsertKitLogIfNotExistUseCase)
        factoryOf(::FullyCompletionDocChecker)
        factoryOf(::DocFormsFilledChecker)
        factoryOf(::NeedUnloadDocChecker)
        factoryOf(::CheckDetailsCancelRowsUseCase)
    }
}
