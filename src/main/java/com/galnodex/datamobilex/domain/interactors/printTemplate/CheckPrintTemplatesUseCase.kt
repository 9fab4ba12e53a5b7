/*
 * Moves print templates from the flat prnMaskPath folder into one subfolder per label kind, copies
 * any missing bundled templates out of the app assets, and rewrites the template names stored in
 * the print settings to the new names. run performs these steps in a fixed order: folders first so
 * that renames have a target, moves before copies so that moved files are not overwritten, and the
 * settings update last. A second run changes nothing further, because old names are no longer at
 * the root and none of the new names is a key in templateNamesMap. Any exception stops the
 * sequence and is returned as UnknownFailure.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import android.content.Context

import com.galnodex.datamobilex.common.extensions.copyToFile
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.makeFilePath
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository

import java.io.File

class CheckPrintTemplatesUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
    localStorageRepository: LocalStorageRepository
) : UseCase<None, CheckPrintTemplatesUseCase.Params>() {

    private val prnMaskPath = localStorageRepository.prnMaskPath()

    /**
     * Maps each old root-level file name to its target folder (first) and its new file name
     * (second). moveOldTemplates and getNewTemplateName both use it, so adding a pair here renames
     * the file and updates the settings reference together.
     */
    private val templateNamesMap = mapOf(
        "QRMask_Zebra_QLN220.prq" to Pair("doc", "doc_ZPL_QRMask_Zebra_QLN220.prq"),
        "DocLabel.prq" to Pair("doc", "doc_TSPL_80х50_TSC.prq"),
        "LabelPack.prn" to Pair("upl", "upl_TSPL_80х50_TSC.prn"),
        "Zebra_QLN220.prq" to Pair("art", "art_ZPL_Zebra_QLN220.prq"),
        "QRMask_TSC_Alpha.prq" to Pair("doc", "doc_TSPL_80х80_QRMask_TSC.prq"),
        "Intermec_PB22.prq" to Pair("promoart", "promoart_Fingerprint_PB22.prq"),
        "QRMask_Intermec_PB22.prq" to Pair("doc", "doc_Fingerprint_QRMask_PB22.prq"),
        "TSC_Alpha_3R_Label_KM_42x40.prn" to Pair("km", "km_TSPL_42х40_KM_TSC.prn"),
        "art_TSC_43x25.prn" to Pair("art", "art_TSPL_43x25_TSC.prn"),
        "art_TSC_58x40.prn" to Pair("art", "art_TSPL_58x40_TSC.prn"),
        "label_zebra.prn" to Pair("art", "art_CPCL_Zebra.prn"),
        "TSC_Alpha.prn" to Pair("art", "art_TCPL_80х50_Alpha.prn"),
        "Godex.prn" to Pair("art", "art_EZPL_Godex.prn"),
        "label.prn" to Pair("art", "art_CPCL.prn")
    )

    /**
     * Steps that completed before an exception are not undone, so a later run continues from a
     * partly migrated state.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        try {
            createFolders()
            moveOldTemplates()
            createRequiredTemplates()
            renameTemplateNamesInSettings()
            return None.toRight()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Failure.MainFailure.UnknownFailure(ex).toLeft()
        }
    }

    /**
     * Each folder has to exist before moveTemplateIfExists, copyToFile or the final sweep into
     * "all" can put files in it.
     */
    private fun createFolders() {
        File(prnMaskPath, "art").createDirIfNotExist()
        File(prnMaskPath, "art_in_doc").createDirIfNotExist()
        File(prnMaskPath, "doc").createDirIfNotExist()
        File(prnMaskPath, "upl").createDirIfNotExist()
        File(prnMaskPath, "km").createDirIfNotExist()
        File(prnMaskPath, "promoart").createDirIfNotExist()
        File(prnMaskPath, "copybarcode").createDirIfNotExist()
        File(prnMaskPath, "all").createDirIfNotExist()
    }


    /**
     * Files with known old names go to their typed folders first. Any other plain file left at the
     * root is then swept into "all", so afterwards the root holds only subfolders.
     */
    private fun moveOldTemplates() {
        templateNamesMap.forEach { (key, value) -> moveTemplateIfExists(key, value.first, value.second) }
        // listFiles returns null when the path is not a readable directory; the safe call then
        // skips the sweep.
        val filesList = File(prnMaskPath).listFiles { file -> file.isFile }

        filesList?.forEach { file ->
            file.renameTo(
                makeFilePath(prnMaskPath, "all", file.name)
            )
        }
    }


    /**
     * Each call copies a bundled asset only when the target is missing, so templates already
     * present, including ones just moved or edited by the user, are kept. The same art templates
     * are placed separately in art, art_in_doc and copybarcode.
     */
    private fun createRequiredTemplates() {
        val tmpFileName = "art_ZPL_Zebra_QLN220.prq"
        copyTemplateIfNotExists(tmpFileName, "art")

        copyTemplateIfNotExists("art_TSPL_43x25_TSC.prn", "art")
        copyTemplateIfNotExists("art_TSPL_58x40_TSC.prn", "art")
        copyTemplateIfNotExists("art_CPCL_Zebra.prn", "art")
        copyTemplateIfNotExists("art_TCPL_80х50_Alpha.prn", "art")
        copyTemplateIfNotExists("art_EZPL_Godex.prn", "art")
        copyTemplateIfNotExists("art_CPCL.prn", "art")

        copyTemplateIfNotExists("art_CPCL_58x40_Mertech.prn", "art")
        copyTemplateIfNotExists("art_CPCL_58x40_offset_Mertech.prn", "art")
        copyTemplateIfNotExists("art_CPCL_72x30_Mertech.prn", "art")

        copyTemplateIfNotExists("art_ZPL_58x40_Bixolon.prn", "art")
        copyTemplateIfNotExists("art_ZPL_58x40_Godex.prn", "art")

        // COPY TEMPLATES FOR NEW LOCATION: art_in_doc
        copyTemplateIfNotExists("art_ZPL_Zebra_QLN220.prq", "art_in_doc")

        copyTemplateIfNotExists("art_TSPL_43x25_TSC.prn", "art_in_doc")
        copyTemplateIfNotExists("art_TSPL_58x40_TSC.prn", "art_in_doc")
        copyTemplateIfNotExists("art_CPCL_Zebra.prn", "art_in_doc")
        copyTemplateIfNotExists("art_TCPL_80х50_Alpha.prn", "art_in_doc")
        copyTemplateIfNotExists("art_EZPL_Godex.prn", "art_in_doc")
        copyTemplateIfNotExists("art_CPCL.prn", "art_in_doc")

        copyTemplateIfNotExists("art_CPCL_58x40_Mertech.prn", "art_in_doc")
        copyTemplateIfNotExists("art_CPCL_58x40_offset_Mertech.prn", "art_in_doc")
        copyTemplateIfNotExists("art_CPCL_72x30_Mertech.prn", "art_in_doc")

        // COPY TEMPLATES FOR NEW LOCATION: doc
        copyTemplateIfNotExists("doc_TSPL_80х50_TSC.prq", "doc")
        copyTemplateIfNotExists("doc_Fingerprint_QRMask_PB22.prq", "doc")
        copyTemplateIfNotExists("doc_TSPL_80х80_QRMask_TSC.prq", "doc")
        copyTemplateIfNotExists("doc_ZPL_QRMask_Zebra_QLN220.prq", "doc")

        // COPY TEMPLATES FOR NEW LOCATION: upl
        copyTemplateIfNotExists("upl_TSPL_80х50_TSC.prn", "upl")

        // COPY TEMPLATES FOR NEW LOCATION: km
        copyTemplateIfNotExists("km_TSPL_42х40_KM_TSC.prn", "km")

        // COPY TEMPLATES FOR NEW LOCATION: promoart
        copyTemplateIfNotExists("promoart_Fingerprint_PB22.prq", "promoart")
        copyTemplateIfNotExists("promoart_TSPL_58x40_TSC.prn", "promoart")

        // COPY TEMPLATES FOR NEW LOCATION: copybarcode
        copyTemplateIfNotExists("copybarcode_TSPL_80х50_TSC.prn", "copybarcode")
        // copybarcode receives its own template plus copies of the art templates.
        copyTemplateIfNotExists("art_ZPL_Zebra_QLN220.prq", "copybarcode")
        copyTemplateIfNotExists("art_TSPL_43x25_TSC.prn", "copybarcode")
        copyTemplateIfNotExists("art_TSPL_58x40_TSC.prn", "copybarcode")
        copyTemplateIfNotExists("art_CPCL_Zebra.prn", "copybarcode")
        copyTemplateIfNotExists("art_TCPL_80х50_Alpha.prn", "copybarcode")
        copyTemplateIfNotExists("art_EZPL_Godex.prn", "copybarcode")
        copyTemplateIfNotExists("art_CPCL.prn", "copybarcode")
        copyTemplateIfNotExists("art_CPCL_58x40_Mertech.prn", "copybarcode")
        copyTemplateIfNotExists("art_CPCL_58x40_offset_Mertech.prn", "copybarcode")
        copyTemplateIfNotExists("art_CPCL_72x30_Mertech.prn", "copybarcode")
    }

    /**
     * A missing old file is skipped quietly, which is what lets this run on every start.
     */
    private fun moveTemplateIfExists(oldName: String, dirName: String, newName: String) {
        val oldFile = makeFilePath(prnMaskPath, oldName)

        if (oldFile.exists()) {
            oldFile.renameTo(
                makeFilePath(prnMaskPath, dirName, newName)
            )
        }
    }

    /**
     * The asset name doubles as the target file name, so the asset "PrnMask/art_CPCL.prn" becomes
     * dirName/art_CPCL.prn.
     */
    private fun copyTemplateIfNotExists(oldName: String, dirName: String) {
        val existingFile = makeFilePath(prnMaskPath, dirName, oldName)

        if (!existingFile.exists()) {
            context.assets.open("PrnMask/$oldName").copyToFile(existingFile)
        }
    }

    /**
     * Changes each stored template name to its new name, then saves the whole print settings
     * object through savePrint. Names not found in templateNamesMap stay as they are.
     */
    private fun renameTemplateNamesInSettings() {
        settingsManager.print().apply {
            printTemplateArt = printTemplateArt.getNewTemplateName()
            printTemplateKiz = printTemplateKiz.getNewTemplateName()
            // Special case: the old art label used for discounts goes to the promoart template
            // instead of the art_TSPL_58x40_TSC.prn name that the map would give.
            printTemplateDiscount = if(printTemplateDiscount == "art_TSC_58x40.prn")
                "promoart_TSPL_58x40_TSC.prn" else
                printTemplateDiscount.getNewTemplateName()
            printTemplateDoc = printTemplateDoc.getNewTemplateName()
            printTemplateInDoc = printTemplateInDoc.getNewTemplateName()
            printTemplatePack = printTemplatePack.getNewTemplateName()
            // LabelPack.prn would map to the upl template, but for barcode copies it becomes the
            // dedicated copybarcode template.
            printTemplateBarcodeCopy = if (printTemplateBarcodeCopy == "LabelPack.prn")
                "copybarcode_TSPL_80х50_TSC.prn" else printTemplateBarcodeCopy.getNewTemplateName()
        }.also { print -> settingsManager.savePrint(print) }
    }

    /**
     * Falls back to the receiver itself, so new names and unknown names pass through unchanged.
     */
    private fun String.getNewTemplateName(): String {
        return templateNamesMap[this]?.second ?: this
    }

    /**
     * The use case needs no input; the object only fills the Params type slot.
     */
    object Params
}
