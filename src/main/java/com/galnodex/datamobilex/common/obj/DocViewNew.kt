package com.galnodex.datamobilex.common.obj

/**
 * Display flags, all false by default. This is not a data class, so equals compares identity and
 * toString is written by hand.
 */
class DocViewNew {
        private var showSumOfAll = false
        private var showArtName = false
        private var showBarcode = false
        private var showTaskSelected = false
        private var showLostSelect = false
        private var showLimit = false
        private var showSN = false
        private var showTaskComment = false
        private var showPrice = false
        private var showCell = false
        private var showPack = false
        private var showSumOfRows = false
        private var showLogRowsCount = false
        private var showAttr1 = false
        private var showAttr2 = false
        private var showAttr3 = false
        private var showAttr4 = false
        private var showAttr5 = false
        private var showAttr6 = false
        private var showAttr7 = false
        private var showAttr8 = false
        private var showAttr9 = false
        private var showAttr10 = false
        private var showEgaisManufacter = false
        private var showEgaisImporter = false
        private var showEgaisAlcocode = false
        private var showEgaisCapacity = false
        private var showEgaisPercentAlco = false
        private var showEgaisTypeAlco = false

    /**
     * Lists every flag in declaration order. A new flag is not printed unless it is added to this
     * string too.
     */
    override fun toString(): String {
            return "DocViewNew(showSumOfAll=$showSumOfAll, showArtName=$showArtName, showBarcode=$showBarcode, showTaskSelected=$showTaskSelected, showLostSelect=$showLostSelect, showLimit=$showLimit, showSN=$showSN, showTaskComment=$showTaskComment, showPrice=$showPrice, showCell=$showCell, showPack=$showPack, showSumOfRows=$showSumOfRows, showLogRowsCount=$showLogRowsCount, showAttr1=$showAttr1, showAttr2=$showAttr2, showAttr3=$showAttr3, showAttr4=$showAttr4, showAttr5=$showAttr5, showAttr6=$showAttr6, showAttr7=$showAttr7, showAttr8=$showAttr8, showAttr9=$showAttr9, showAttr10=$showAttr10, showEgaisManufacter=$showEgaisManufacter, showEgaisImporter=$showEgaisImporter, showEgaisAlcocode=$showEgaisAlcocode, showEgaisCapacity=$showEgaisCapacity, showEgaisPercentAlco=$showEgaisPercentAlco, showEgaisTypeAlco=$showEgaisTypeAlco)"
        }
    }
