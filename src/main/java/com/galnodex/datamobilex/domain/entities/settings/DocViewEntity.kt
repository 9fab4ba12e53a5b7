/*
 * Holds the view settings for one document screen: the document and template it belongs to, the
 * row filter it shows, whether rows may be edited, and a long set of on/off switches for columns
 * and row fields. Every property is a var, so settings are changed field by field on a live
 * instance. The class is Parcelable, so a whole set can be passed between Android components. The
 * companion's getDefault builds a new preset for one DMDocFilters value and then writes that
 * filter into it, so one call returns a complete settings object that names its own filter.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.entities.BaseEntity
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads only the primary-constructor properties, in declaration order. A
 * property added later in the class body would not survive a trip through a Parcel, so new
 * settings belong in the constructor list. As a data class, equals, hashCode and copy also cover
 * only these constructor properties. Two presets built for the same filter therefore compare
 * equal.
 */
@Parcelize
data class DocViewEntity(
    var id: Int = 0,
    var docOutId: String? = null,
    var templateId: String? = null,
    var docFilter: DMDocFilters? = null,
    var isCanEdit: Boolean = true,
    var isShowSumOfAll: Boolean = false,
    var isShowBarcode: Boolean = false,
    var isShowKiz: Boolean = false,
    var isShowTaskSelected: Boolean = false,
    var isShowLostSelect: Boolean = false,
    var isShowSelectedByTask: Boolean = false,
    var isShowLimit: Boolean = true,
    var isShowSN: Boolean = false,
    var isShowTaskComment: Boolean = false,
    var isShowPrice: Boolean = false,
    var isShowCell: Boolean = false,
    var isShowPack: Boolean = false,
    var isShowBox: Boolean = false,
    var isShowLogRowsCount: Boolean = false,
    var isShowRowNumber: Boolean = true,
    var isShowArtAdditionalPrice1: Boolean = false,
    var isShowArtAdditionalPrice2: Boolean = false,
    var isShowArtAdditionalPrice3: Boolean = false,
    var isShowAttr1: Boolean = false,
    var isShowAttr2: Boolean = false,
    var isShowAttr3: Boolean = false,
    var isShowAttr4: Boolean = false,
    var isShowAttr5: Boolean = false,
    var isShowAttr6: Boolean = false,
    var isShowAttr7: Boolean = false,
    var isShowAttr8: Boolean = false,
    var isShowAttr9: Boolean = false,
    var isShowAttr10: Boolean = false,
    var isShowEgaisManufacturer: Boolean = false,
    var isShowEgaisImporter: Boolean = false,
    var isShowEgaisAlcocode: Boolean = false,
    var isShowEgaisCapacity: Boolean = false,
    var isShowEgaisPercentAlco: Boolean = false,
    var isShowEgaisTypeAlco: Boolean = false,
    var isShowRowAttr1: Boolean = true,
    var isShowRowAttr2: Boolean = true,
    var isShowRowAttr3: Boolean = true,
    var isShowRowAttr4: Boolean = true,
    var isShowRowAttr5: Boolean = true,
    var isShowRowAttr6: Boolean = true,
    var isShowRowAttr7: Boolean = true,
    var isShowRowAttr8: Boolean = true,
    var isShowRowAttr9: Boolean = true,
    var isShowRowAttr10: Boolean = true
) : BaseEntity(), Parcelable {
    // getDefault lives in the companion so callers can get a preset as
    // DocViewEntity.getDefault(filter) without building an instance first.
    companion object {
        /**
         * Returns a new, unsaved preset for the given filter. The preset is chosen by the when
         * below, and filter is then stored in docFilter. No branch passes id, docOutId or
         * templateId, so every preset has id 0 and null docOutId and templateId until the caller
         * fills them in. Each call builds a separate object, so changing one result never changes
         * another. Several switches are false in all five presets: sum of all, selected by task,
         * task comment, price, log rows count, the three additional prices, attributes 3 to 10 and
         * all Egais fields.
         */
        fun getDefault(filter: DMDocFilters): DocViewEntity {
            // The when is used as an expression and has no else branch, so it must cover every
            // DMDocFilters entry. Adding an entry to that enum therefore needs a new preset branch
            // here before the code builds.
            val docView = when (filter) {
                // ALL_DATA differs from the constructor defaults in only five switches, each
                // turned on: task selected, SN, cell, attribute 1 and attribute 2. Edit, limit,
                // row number and all ten row attributes stay true, as the defaults already make
                // them. Every other switch stays false. The explicit list repeats the defaults on
                // purpose so each preset can be read on its own. It also means a later change to a
                // constructor default does not change these presets.
                DMDocFilters.ALL_DATA -> DocViewEntity(
                    isCanEdit = true,
                    isShowSumOfAll = false,
                    isShowBarcode = false,
                    isShowKiz = false,
                    isShowTaskSelected = true,
                    isShowLostSelect = false,
                    isShowSelectedByTask = false,
                    isShowLimit = true,
                    isShowSN = true,
                    isShowTaskComment = false,
                    isShowPrice = false,
                    isShowCell = true,
                    isShowPack = false,
                    isShowBox = false,
                    isShowLogRowsCount = false,
                    isShowRowNumber = true,
                    isShowArtAdditionalPrice1 = false,
                    isShowArtAdditionalPrice2 = false,
                    isShowArtAdditionalPrice3 = false,
                    isShowAttr1 = true,
                    isShowAttr2 = true,
                    isShowAttr3 = false,
                    isShowAttr4 = false,
                    isShowAttr5 = false,
                    isShowAttr6 = false,
                    isShowAttr7 = false,
                    isShowAttr8 = false,
                    isShowAttr9 = false,
                    isShowAttr10 = false,
                    isShowEgaisManufacturer = false,
                    isShowEgaisImporter = false,
                    isShowEgaisAlcocode = false,
                    isShowEgaisCapacity = false,
                    isShowEgaisPercentAlco = false,
                    isShowEgaisTypeAlco = false,
                    isShowRowAttr1 = true,
                    isShowRowAttr2 = true,
                    isShowRowAttr3 = true,
                    isShowRowAttr4 = true,
                    isShowRowAttr5 = true,
                    isShowRowAttr6 = true,
                    isShowRowAttr7 = true,
                    isShowRowAttr8 = true,
                    isShowRowAttr9 = true,
                    isShowRowAttr10 = true
                )

                // SELECTED is the ALL_DATA preset with four more switches turned on: barcode, KIZ,
                // pack and box. It is the only preset that shows barcode, KIZ, pack or box columns
                // by default. All other values match ALL_DATA field for field.
                DMDocFilters.SELECTED -> DocViewEntity(
                    isCanEdit = true,
                    isShowSumOfAll = false,
                    isShowBarcode = true,
                    isShowKiz = true,
                    isShowTaskSelected = true,
                    isShowLostSelect = false,
                    isShowSelectedByTask = false,
                    isShowLimit = true,
                    isShowSN = true,
                    isShowTaskComment = false,
                    isShowPrice = false,
                    isShowCell = true,
                    isShowPack = true,
                    isShowBox = true,
                    isShowLogRowsCount = false,
                    isShowRowNumber = true,
                    isShowArtAdditionalPrice1 = false,
                    isShowArtAdditionalPrice2 = false,
                    isShowArtAdditionalPrice3 = false,
                    isShowAttr1 = true,
                    isShowAttr2 = true,
                    isShowAttr3 = false,
                    isShowAttr4 = false,
                    isShowAttr5 = false,
                    isShowAttr6 = false,
                    isShowAttr7 = false,
                    isShowAttr8 = false,
                    isShowAttr9 = false,
                    isShowAttr10 = false,
                    isShowEgaisManufacturer = false,
                    isShowEgaisImporter = false,
                    isShowEgaisAlcocode = false,
                    isShowEgaisCapacity = false,
                    isShowEgaisPercentAlco = false,
                    isShowEgaisTypeAlco = false,
                    isShowRowAttr1 = true,
                    isShowRowAttr2 = true,
                    isShowRowAttr3 = true,
                    isShowRowAttr4 = true,
                    isShowRowAttr5 = true,
                    isShowRowAttr6 = true,
                    isShowRowAttr7 = true,
                    isShowRowAttr8 = true,
                    isShowRowAttr9 = true,
                    isShowRowAttr10 = true
                )

                // TASK sets every switch to the same value as ALL_DATA. The two presets are
                // separate argument lists, not a shared object. Changing one branch does not
                // change the other, so a change meant for both has to be made in both places.
                DMDocFilters.TASK -> DocViewEntity(
                    isCanEdit = true,
                    isShowSumOfAll = false,
                    isShowBarcode = false,
                    isShowKiz = false,
                    isShowTaskSelected = true,
                    isShowLostSelect = false,
                    isShowSelectedByTask = false,
                    isShowLimit = true,
                    isShowSN = true,
                    isShowTaskComment = false,
                    isShowPrice = false,
                    isShowCell = true,
                    isShowPack = false,
                    isShowBox = false,
                    isShowLogRowsCount = false,
                    isShowRowNumber = true,
                    isShowArtAdditionalPrice1 = false,
                    isShowArtAdditionalPrice2 = false,
                    isShowArtAdditionalPrice3 = false,
                    isShowAttr1 = true,
                    isShowAttr2 = true,
                    isShowAttr3 = false,
                    isShowAttr4 = false,
                    isShowAttr5 = false,
                    isShowAttr6 = false,
                    isShowAttr7 = false,
                    isShowAttr8 = false,
                    isShowAttr9 = false,
                    isShowAttr10 = false,
                    isShowEgaisManufacturer = false,
                    isShowEgaisImporter = false,
                    isShowEgaisAlcocode = false,
                    isShowEgaisCapacity = false,
                    isShowEgaisPercentAlco = false,
                    isShowEgaisTypeAlco = false,
                    isShowRowAttr1 = true,
                    isShowRowAttr2 = true,
                    isShowRowAttr3 = true,
                    isShowRowAttr4 = true,
                    isShowRowAttr5 = true,
                    isShowRowAttr6 = true,
                    isShowRowAttr7 = true,
                    isShowRowAttr8 = true,
                    isShowRowAttr9 = true,
                    isShowRowAttr10 = true
                )

                // LOST_SELECT is the ALL_DATA preset with one swap: task selected is turned off
                // and lost select is turned on. It is the only preset that shows the lost-select
                // switch, and the only one that hides task selected. Everything else, including
                // SN, cell and attributes 1 and 2, matches ALL_DATA.
                DMDocFilters.LOST_SELECT -> DocViewEntity(
                    isCanEdit = true,
                    isShowSumOfAll = false,
                    isShowBarcode = false,
                    isShowKiz = false,
                    isShowTaskSelected = false,
                    isShowLostSelect = true,
                    isShowSelectedByTask = false,
                    isShowLimit = true,
                    isShowSN = true,
                    isShowTaskComment = false,
                    isShowPrice = false,
                    isShowCell = true,
                    isShowPack = false,
                    isShowBox = false,
                    isShowLogRowsCount = false,
                    isShowRowNumber = true,
                    isShowArtAdditionalPrice1 = false,
                    isShowArtAdditionalPrice2 = false,
                    isShowArtAdditionalPrice3 = false,
                    isShowAttr1 = true,
                    isShowAttr2 = true,
                    isShowAttr3 = false,
                    isShowAttr4 = false,
                    isShowAttr5 = false,
                    isShowAttr6 = false,
                    isShowAttr7 = false,
                    isShowAttr8 = false,
                    isShowAttr9 = false,
                    isShowAttr10 = false,
                    isShowEgaisManufacturer = false,
                    isShowEgaisImporter = false,
                    isShowEgaisAlcocode = false,
                    isShowEgaisCapacity = false,
                    isShowEgaisPercentAlco = false,
                    isShowEgaisTypeAlco = false,
                    isShowRowAttr1 = true,
                    isShowRowAttr2 = true,
                    isShowRowAttr3 = true,
                    isShowRowAttr4 = true,
                    isShowRowAttr5 = true,
                    isShowRowAttr6 = true,
                    isShowRowAttr7 = true,
                    isShowRowAttr8 = true,
                    isShowRowAttr9 = true,
                    isShowRowAttr10 = true,
                )

                // DISCREPANCY also matches ALL_DATA in every switch. For example,
                // getDefault(DMDocFilters.DISCREPANCY) and getDefault(DMDocFilters.ALL_DATA) hold
                // the same values for every switch, but they are not equal objects. The line below
                // stores a different docFilter in each, and docFilter is part of data-class
                // equality.
                DMDocFilters.DISCREPANCY -> DocViewEntity(
                    isCanEdit = true,
                    isShowSumOfAll = false,
                    isShowBarcode = false,
                    isShowKiz = false,
                    isShowTaskSelected = true,
                    isShowLostSelect = false,
                    isShowSelectedByTask = false,
                    isShowLimit = true,
                    isShowSN = true,
                    isShowTaskComment = false,
                    isShowPrice = false,
                    isShowCell = true,
                    isShowPack = false,
                    isShowBox = false,
                    isShowLogRowsCount = false,
                    isShowRowNumber = true,
                    isShowArtAdditionalPrice1 = false,
                    isShowArtAdditionalPrice2 = false,
                    isShowArtAdditionalPrice3 = false,
                    isShowAttr1 = true,
                    isShowAttr2 = true,
                    isShowAttr3 = false,
                    isShowAttr4 = false,
                    isShowAttr5 = false,
                    isShowAttr6 = false,
                    isShowAttr7 = false,
                    isShowAttr8 = false,
                    isShowAttr9 = false,
                    isShowAttr10 = false,
                    isShowEgaisManufacturer = false,
                    isShowEgaisImporter = false,
                    isShowEgaisAlcocode = false,
                    isShowEgaisCapacity = false,
                    isShowEgaisPercentAlco = false,
                    isShowEgaisTypeAlco = false,
                    isShowRowAttr1 = true,
                    isShowRowAttr2 = true,
                    isShowRowAttr3 = true,
                    isShowRowAttr4 = true,
                    isShowRowAttr5 = true,
                    isShowRowAttr6 = true,
                    isShowRowAttr7 = true,
                    isShowRowAttr8 = true,
                    isShowRowAttr9 = true,
                    isShowRowAttr10 = true
                )
            }
            // None of the preset constructor calls passes docFilter, so it would stay null without
            // this step. Writing it here ties each result to the filter that chose it. Callers can
            // then tell which preset they got without keeping the filter separately.
            docView.docFilter = filter
            // The caller owns the returned object. Because all properties are var, the caller may
            // freely change the switches or fill in id, docOutId and templateId before storing or
            // parcelling it.
            return docView
        }
    }
}
