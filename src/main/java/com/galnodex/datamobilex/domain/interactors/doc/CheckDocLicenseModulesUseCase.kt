/*
 * Decides whether the license permits working with a document. It checks, in a fixed order, each
 * feature the document or its template uses against the matching LicenseProvider flag, and checks
 * the print mode from SettingsManager. The first check that fails returns its Failure as Left.
 * Right(true) is returned only when none fail. Private Template extensions work out pack, cell and
 * serial-number use from the select and insert settings.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

class CheckDocLicenseModulesUseCase(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager
) : UseCase<Boolean, CheckDocLicenseModulesUseCase.Params>() {

    /**
     * A document that fails several checks reports only the earliest one, so task checks come
     * before EGAIS, marking, online, pack, cell and serial checks.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val document = params.doc
        document.getSettingsByType(params.operationType)

        // Any one of the three task flags is enough to require the task-check license.
        if (!licenseProvider.isAllowsTaskCheck() && (document.hasTaskSelect || document.hasTaskInsert || document.hasTaskInsertOnSelect))
            return Failure.License.DocTaskRejected.toLeft()

        if (licenseProvider.isAllowEgais().not() and document.template.isUseEgais)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgais.toLeft()

        if (licenseProvider.isAllowMarking().not() && document.template.markingSettings.isMarkingsDoc)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgaisMark.toLeft()

        // The online module is demanded only when select or insert rows are sent to the server and
        // the document is not in offline mode, so offline documents pass even with row sending on.
        val rejectedModuleOnline =
            licenseProvider.isAllowOnlineUpdateDocs().not() && (document.template.selectSettings.isSendRowToServer ||
                    document.template.insertSettings.isSendRowToServer) && document.isOfflineMode.not()
        val rejectedGroupWorkModule = licenseProvider.isAllowGroupWork().not() && document.template.isMultiDoc
        val rejectedPrintServer = licenseProvider.isAllowPrintServer().not() && settingsManager.print().printingType == PrintingType.WEB_SERVICE

        // Group work, print server and online updates share one failure, so the caller cannot tell
        // which of the three was missing.
        if (rejectedGroupWorkModule || rejectedPrintServer || rejectedModuleOnline)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedExpectedOnline.toLeft()


        if (licenseProvider.isAllowWorkWithPackList().not() && document.template.isUsePack)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithPackDoc.toLeft()

        if (licenseProvider.isAllowWorkWithCells().not() && document.template.isUseCell)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithCellDoc.toLeft()

        if (licenseProvider.isAllowWorkWithSn().not() && document.template.isUseSn)
            return Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithSnDoc.toLeft()

        return true.toRight()
    }

    /**
     * Pack, cell and serial use count only for an operation whose isUseOperation is true. For
     * example, a disabled insert with usePackMode set still gives false for insert.
     */
    private val Template.isUsePack: Boolean
        get() {
            val fromSelect = this.selectSettings.isUseOperation && this.selectSettings.usePackMode != UsePack.NOT_USE
            val fromInsert = this.insertSettings.isUseOperation && this.insertSettings.usePackMode != UsePack.NOT_USE
            return fromSelect || fromInsert
        }

    /**
     * A cell check by task requires the cell license even when useCellMode is NONE.
     */
    private val Template.isUseCell: Boolean
        get() {
            val fromSelect = this.selectSettings.isUseOperation && (this.selectSettings.isCheckCellByTask || this.selectSettings.useCellMode != UseCell.NONE)
            val fromInsert = this.insertSettings.isUseOperation && (this.insertSettings.isCheckCellByTask || this.insertSettings.useCellMode != UseCell.NONE)
            return fromSelect || fromInsert
        }

    private val Template.isUseSn: Boolean
        get() {
            val fromSelect = this.selectSettings.isUseOperation && (this.selectSettings.isCheckSnByTask || this.selectSettings.useSnMode != UseSN.NOT_USE)
            val fromInsert = this.insertSettings.isUseOperation && (this.insertSettings.isCheckSnByTask || this.insertSettings.useSnMode != UseSN.NOT_USE)
            return fromSelect || fromInsert
        }

    data class Params(
        val doc: Doc,
        val operationType: OperationType
    )

}
