/*
 * Mutable set of boolean display flags, each starting false, so a new instance has every flag off
 * until a caller sets it. The class has no equals and no Parcelable support; toString is its only
 * behaviour and prints every flag by name.
 */
package com.galnodex.datamobilex.common.obj

class DocViewNew {
        var showSumOfAll = false
        var showArtName = false
        var showBarcode = false
        var showTaskSelected = false
        var showLostSelect = false
        var showLimit = false
        var showSN = false
        var showTaskComment = false
        var showPrice = false
        var showCell = false
        var showPack = false
        var showSumOfRows = false
        var showLogRowsCount = false
        /**
         * Ten numbered attribute flags, showAttr1 through showAttr10, follow; none depends on
         * another.
         */
        var showAttr1 = false
        var showAttr2 = false
        var showAttr3 = false
        var showAttr4 = false
        var showAttr5 = false
        var showAttr6 = false
        var showAttr7 = false
        var showAttr8 = false
        var showAttr9 = false
        var showAttr10 = false
        /**
         * The showEgais flags form a separate group, printed last by toString.
         */
        var showEgaisManufacter = false
        var showEgaisImporter = false
        var showEgaisAlcocode = false
        var showEgaisCapacity = false
        var showEgaisPercentAlco = false
        var showEgaisTypeAlco = false

    /**
     * A flag added to the class must also be added to this string, since the text is written out
     * by hand rather than generated.
     */
    override fun toString(): String {
            return "DocViewNew(showSumOfAll=$showSumOfAll, showArtName=$showArtName, showBarcode=$showBarcode, showTaskSelected=$showTaskSelected, showLostSelect=$showLostSelect, showLimit=$showLimit, showSN=$showSN, showTaskComment=$showTaskComment, showPrice=$showPrice, showCell=$showCell, showPack=$showPack, showSumOfRows=$showSumOfRows, showLogRowsCount=$showLogRowsCount, showAttr1=$showAttr1, showAttr2=$showAttr2, showAttr3=$showAttr3, showAttr4=$showAttr4, showAttr5=$showAttr5, showAttr6=$showAttr6, showAttr7=$showAttr7, showAttr8=$showAttr8, showAttr9=$showAttr9, showAttr10=$showAttr10, showEgaisManufacter=$showEgaisManufacter, showEgaisImporter=$showEgaisImporter, showEgaisAlcocode=$showEgaisAlcocode, showEgaisCapacity=$showEgaisCapacity, showEgaisPercentAlco=$showEgaisPercentAlco, showEgaisTypeAlco=$showEgaisTypeAlco)"
        }
    }
