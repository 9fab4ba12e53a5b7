package com.galnodex.datamobilex.domain.entities

open class CellEntity : BaseEntity() {
    /** Имя ячейки */
    var name: String = ""

    /** Штрихкод/QR-код ячейки */
    var barcode: String = ""

    /** Описание */
    var description: String? = null

    /**
     * Equal when either class is assignable from the other and name, barcode and description
     * match; the hash codes are compared first to reject mismatches early.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other) || (other != null && (other.javaClass.isAssignableFrom(javaClass)
                || javaClass.isAssignableFrom(other.javaClass)) && other.hashCode() == hashCode()
                && other is CellEntity && other.name == name && other.barcode == barcode
                && other.description == description)
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result
        result = 31 * result + barcode.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }
}
