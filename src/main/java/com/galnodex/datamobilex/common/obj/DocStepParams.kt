/*
 * Defines the parameter objects passed into and out of document steps as one sealed hierarchy with
 * an In branch and an Out branch. Most In steps carry a document detail, scan info and optional
 * barcode arguments as data-class properties, and BaseStep is the only In step that turns its data
 * into a Bundle. Every Out step implements toBundle. It either writes its fields under fixed
 * string keys or returns null when it carries nothing. Whatever reads these bundles must use the
 * same key strings, because a mismatched key just yields null on lookup.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Bundle

import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails

/**
 * Sealed root, so a when over DocStepParams, In or Out can be exhaustive. The compiler then flags
 * each such exhaustive when as soon as a new step class is added here.
 */
sealed class DocStepParams {

    /**
     * Input side: 27 data classes here share the same three properties. None of them overrides
     * toBundle, so callers get null from it and must read the properties directly. As data
     * classes, two instances of the same class with equal fields compare equal, and copy() can
     * change one field.
     */
    sealed class In : DocStepParams() {
        /**
         * Every In data class has an Out class of the same simple name, so code handling both
         * directions must qualify them, as In.EnterSn and Out.EnterSn. Only barcodeArgs may be
         * null; docDetails and scanInfo must be supplied.
         */
        data class EnterSn(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterCheckMark(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        /**
         * EnterScanMarkAfterArt and EnterScanArtAfterMark (next line) have identical fields but
         * are different classes. The generated equals returns false between them even with equal
         * values, so code tells them apart only by type, for example in a when branch.
         */
        data class EnterScanMarkAfterArt(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterScanArtAfterMark(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterDateBottling(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterPallet(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterBox(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterScanEan13(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterScanPdf417(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterBoxEan13(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterScanDataMatrix(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        /**
         * ShowingCheckMarkInfoAfterPdf and ShowingCheckMarkInfoAfterDm have the same shape. As
         * with the AfterArt and AfterMark pair above, only the class distinguishes them.
         */
        data class ShowingCheckMarkInfoAfterPdf(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class ShowingCheckMarkInfoAfterDm(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterScanEan13ToCompare(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()

        /**
         * This second group has the same three-property shape as the first. Its members also rely
         * on the inherited null toBundle, so their data never reaches a Bundle through this
         * method.
         */
        data class EnterBlankA(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterBlankB(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterQty(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterAdditionalForm(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class CommitArt(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterCommitEgaisData(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterCellAfterArt(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterCommitEgaisAfterPdf(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterCommitEgaisAfterDm(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        /**
         * The name EnterScaPdf417InFilter is matched by an Out class spelled the same way, so a
         * rename has to touch both.
         */
        data class EnterScaPdf417InFilter(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterChildDocs(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class EnterPhoto(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()
        data class ShowingOtherFragment(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?) : In()

        /**
         * Data-less In steps are singletons: they hold no state, compare by identity and inherit
         * the null toBundle. In.Filters has no fields, while Out.Filters requires four values.
         */
        object Filters : In()
        object EnterTare : In()
        /**
         * In.EnterCell holds nothing, whereas Out.EnterCell carries an optional ScanInfo. Code
         * moving from one to the other must supply that value from elsewhere.
         */
        object EnterCell : In()
        object EnterPack : In()

        /**
         * The only In step that overrides toBundle. It holds nothing but barcode arguments and has
         * no Out counterpart.
         */
        data class BaseStep(val barcodeArgs: BarcodeArgs?) : In() {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    // Bundle.putParcelable accepts null, so a null barcodeArgs still writes the
                    // key with a null value. A reader calling getParcelable gets null either way.
                    // The key string is the same one every Out step uses for its barcode
                    // arguments.
                    putParcelable("barcode_args", barcodeArgs)
                }
            }
        }

        /**
         * Default for every In step except BaseStep: no Bundle is built. Callers must handle a
         * null result rather than assume arguments exist.
         */
        open fun toBundle(): Bundle? {
            return null
        }
    }

    /**
     * Output side. The Out steps built on DocDetailOutParams write four entries,
     * FiltersWithPalletDetails writes a list plus two entries, EnterCell writes one entry, and the
     * three objects at the end return null.
     */
    sealed class Out : DocStepParams() {

        /**
         * Shared base holding the four values most Out steps serialize, exposed as public
         * read-only properties that subclasses read in toBundle. It is a plain abstract class, not
         * a data class, so Out instances compare by reference and have no copy().
         */
        abstract class DocDetailOutParams(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val collectDetails: DocStepCollectDetails
        ) : Out()

        /**
         * Base for steps that carry several DocDetails at once. It has no collectDetails property,
         * so bundles built from its subclasses contain no collect_details entry.
         */
        abstract class DocPalletDetailsOutParams(
            val palletDetails: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
        ) : Out()

        /**
         * collectDetails defaults to a new DocStepCollectDetails of type USUAL, built on each
         * construction, so a caller that omits it gets a USUAL-typed value. Passing another
         * instance is the only way to change it.
         */
        class EnterSn(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            /**
             * Writes exactly four entries. These putParcelable calls compile only because
             * DocDetails, ScanInfo, BarcodeArgs and DocStepCollectDetails are all Parcelable
             * types, and a reader must fetch them back by these keys and types.
             */
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    // collect_details always holds a value because collectDetails is non-null;
                    // barcode_args is the only entry that may be null.
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Same four-key bundle as EnterSn. The USUAL default applies when the caller omits
         * collectDetails.
         */
        class EnterCheckMark(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Unlike most neighbours, ConfirmMark gives collectDetails no default, so every caller
         * must choose its type explicitly. It also has no In counterpart.
         */
        class ConfirmMark(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Exists only on the Out side; its bundle layout matches the other DocDetailOutParams
         * steps.
         */
        class EnterTareAfterArt(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Out counterpart of In.EnterScanMarkAfterArt. Unlike the In data class, two instances
         * here are equal only if they are the same object.
         */
        class EnterScanMarkAfterArt(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Its bundle has exactly the same keys as EnterScanMarkAfterArt. A receiver cannot tell
         * from the Bundle alone which of the two produced it.
         */
        class EnterScanArtAfterMark(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Takes a nullable ScanInfo and no document details, and its bundle holds only scan_info,
         * which may be null. A reader looking up doc_details or collect_details here gets null.
         */
        class EnterCell(val scanInfo: ScanInfo?) : Out() {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("scan_info", scanInfo)
                }
            }
        }

        /**
         * Any extra value this step needs must travel inside one of the four objects, since
         * toBundle writes no other key.
         */
        class EnterDateBottling(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Carries a single DocDetails. To put several DocDetails in one Bundle,
         * FiltersWithPalletDetails writes a list under its own key instead.
         */
        class EnterPallet(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Without an explicit collectDetails, each EnterBox gets its own newly allocated USUAL
         * value, so the default instance is never shared between steps.
         */
        class EnterBox(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Building this from In.EnterScanEan13 means passing the three In properties and,
         * optionally, a collectDetails value.
         */
        class EnterScanEan13(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        class EnterScanPdf417(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            /**
             * Each call creates a new Bundle. Calling toBundle twice yields two separate Bundle
             * instances that hold references to the same field objects.
             */
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Writes the same keys as EnterBox; only the class differs.
         */
        class EnterBoxEan13(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Out-only step with no In counterpart; it uses the standard four-key layout.
         */
        class EnterKiz(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * The In class of this name carries no collect details. Unless the caller passes one, the
         * receiver sees the USUAL default.
         */
        class EnterScanDataMatrix(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * This class and ShowingCheckMarkInfoAfterDm below write identical keys. Only the class
         * identifies them before toBundle is called.
         */
        class ShowingCheckMarkInfoAfterPdf(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        class ShowingCheckMarkInfoAfterDm(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard four-key layout; it is a separate class from EnterScanEan13, so a when must
         * list both.
         */
        class EnterScanEan13ToCompare(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard layout with the USUAL default; nothing beyond the four objects is written.
         */
        class EnterQty(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Out-only. There is no In.EnterEan, unlike the EnterScanEan13 pair above.
         */
        class EnterEan(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard layout; its In counterpart CommitArt is a data class with the same three
         * properties.
         */
        class CommitArt(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Separate from the CommitAdditionalForm object further down, which carries no data at
         * all.
         */
        class EnterAdditionalForm(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * The three EnterCommitEgais classes here and below share one layout and differ only by
         * class.
         */
        class EnterCommitEgaisData(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        class EnterCellAfterArt(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        class EnterCommitEgaisAfterPdf(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Same four keys as EnterCommitEgaisAfterPdf; a receiver must know from context which one
         * built the Bundle.
         */
        class EnterCommitEgaisAfterDm(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard layout under the same keys as EnterScanPdf417. The two are still different
         * classes.
         */
        class EnterScaPdf417InFilter(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * EnterBlankA and EnterBlankB below are identical apart from their class.
         */
        class EnterBlankA(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        class EnterBlankB(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Unlike most DocDetailOutParams steps, Filters gives collectDetails no default, so the
         * caller must pass one explicitly. Its In counterpart is a data-less object.
         */
        class Filters(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails,
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Carries a list of DocDetails instead of a single one, and writes no collect details.
         */
        class FiltersWithPalletDetails(
            palletDetails: List<DocDetails>,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
        ) : DocPalletDetailsOutParams(palletDetails, scanInfo, barcodeArgs) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    // putParcelableArrayList needs an ArrayList, so the list is copied into a new
                    // ArrayList whose elements are the same DocDetails objects. An empty list
                    // still writes the key with an empty list. Readers must use doc_pallet_details
                    // here, not doc_details.
                    putParcelableArrayList("doc_pallet_details", ArrayList(palletDetails))
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                }
            }
        }

        /**
         * Standard four-key layout with the USUAL default.
         */
        class EnterChildDocs(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard four-key layout; only the class distinguishes it from the other
         * DocDetailOutParams steps.
         */
        class EnterPhoto(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Standard four-key layout with the USUAL default, mirroring In.ShowingOtherFragment.
         */
        class ShowingOtherFragment(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            collectDetails: DocStepCollectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL)
        ) : DocDetailOutParams(docDetails, scanInfo, barcodeArgs, collectDetails) {
            override fun toBundle(): Bundle {
                return Bundle().apply {
                    putParcelable("doc_details", docDetails)
                    putParcelable("scan_info", scanInfo)
                    putParcelable("barcode_args", barcodeArgs)
                    putParcelable("collect_details", collectDetails)
                }
            }
        }

        /**
         * Data-less Out steps are objects that return null. Code consuming Out.toBundle through
         * the base type must therefore accept a null Bundle. Subclasses of DocDetailOutParams
         * narrow the return type to a non-null Bundle.
         */
        object CommitAdditionalForm : Out() {
            override fun toBundle(): Bundle? {
                return null
            }
        }

        object EnterTare : Out() {
            override fun toBundle(): Bundle? {
                return null
            }
        }

        object EnterPack : Out() {
            override fun toBundle(): Bundle? {
                return null
            }
        }

        /**
         * Abstract, so a new Out step fails to compile until it states what it writes. Returning
         * null is allowed, as the objects above do.
         */
        abstract fun toBundle(): Bundle?
    }
}
