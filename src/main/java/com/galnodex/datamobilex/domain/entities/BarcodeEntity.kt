/*
 * Mutable barcode record for an article, holding its barcode strings, coefficient, flags and mode
 * settings. Equality is value-based: equals checks class compatibility, then hashCode, then each
 * field through dataEquals, and isDeleted takes part in neither.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType

/**
 * Barcode
 */
@Suppress("PropertyName", "MemberVisibilityCanBePrivate")
open class BarcodeEntity : BaseEntity() {

  var fullBarcode = ""
  var barcode = ""
  var coef: Float = 1F
  var artId = ""
  var name: String? = null
  var isUpdated = false
  var isQuantEnable = false
  var isManuallyChanged = false

  /**
   * Serial number usage mode
   */
  var useSn = BarcodeUseSnType.USE_LIKE_ART_USE_SN

  /**
   * Tare weight
   */
  var tareWeight: Float? = null

  /**
   * Measurement unit
   */
  var unitId: String? = null

  /**
   * Because equals and hashCode skip it, a deleted and an undeleted copy with the same data
   * compare equal.
   */
  var isDeleted = false

  /**
   * Quantity input mode
   */
  var qtyInputMode = BarcodeQtyInputMode.USE_ART_SETTINGS

  /**
   * Either class may be a subclass of the other, so a subclass instance can equal a BarcodeEntity
   * with the same data; a hash mismatch rejects before any field check.
   */
  override fun equals(other: Any?): Boolean {
    return if (this === other) {
      true
    } else {
      other != null && (other.javaClass.isAssignableFrom(javaClass)
              || javaClass.isAssignableFrom(other.javaClass)) && other.hashCode() == hashCode() && dataEquals(
        other as BarcodeEntity
      )
    }
  }

  /**
   * Covers exactly the fields hashCode mixes, so equal objects also have equal hashes.
   */
  private fun dataEquals(other: BarcodeEntity): Boolean {
    return other.fullBarcode == fullBarcode
            && other.barcode == barcode
            && other.coef == coef
            && other.name == name
            && other.artId == artId
            && other.isUpdated == isUpdated
            && other.isQuantEnable == isQuantEnable
            && other.isManuallyChanged == isManuallyChanged
            && other.useSn == useSn
            && other.tareWeight == tareWeight
            && other.unitId == unitId
            && other.qtyInputMode == qtyInputMode
  }

  /**
   * Folds fields with the usual 31 multiplier starting from barcode; a null name, tareWeight or
   * unitId adds 0. Every input is a var, so mutating one changes the hash of an object already
   * held in a hash-based set or map.
   */
  override fun hashCode(): Int {
    var result = barcode.hashCode()
    result = 31 * result + fullBarcode.hashCode()
    result = 31 * result + coef.hashCode()
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + artId.hashCode()
    result = 31 * result + isUpdated.hashCode()
    result = 31 * result + isQuantEnable.hashCode()
    result = 31 * result + isManuallyChanged.hashCode()
    result = 31 * result + useSn.hashCode()
    result = 31 * result + (tareWeight?.hashCode() ?: 0)
    result = 31 * result + (unitId?.hashCode() ?: 0)
    result = 31 * result + qtyInputMode.hashCode()
    return result
  }

}
