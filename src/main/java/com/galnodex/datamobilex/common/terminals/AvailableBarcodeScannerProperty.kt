package com.galnodex.datamobilex.common.terminals

/**
 * Sealed class representing available barcode scanner properties.
 */
sealed class AvailableBarcodeScannerProperty(
    val property: BarcodeScannerProperty,
    val subItems: List<AvailableBarcodeScannerProperty>?,
) {

    /**
     * Scanner property of type String list.
     */
    class ScannerStringListProperty(
        key: String,
        value: String?,
        val values: List<String>,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = value,
            type = BarcodeScannerPropertyType.STRING_LIST
        ),
        null
    )

    /**
     * Scanner property of type String.
     */
    class ScannerStringProperty(
        key: String,
        value: String?,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = value,
            type = BarcodeScannerPropertyType.STRING
        ),
        null
    )

    /**
     * Scanner property of type Integer.
     */
    class ScannerIntProperty(
        key: String,
        value: Int?,
        val min: Int? = null,
        val max: Int? = null,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = value,
            type = BarcodeScannerPropertyType.INT
        ),
        null,
    )

    /**
     * Scanner property of type Boolean.
     */
    class ScannerBooleanProperty(
        key: String,
        value: Boolean?,
        subItems: List<AvailableBarcodeScannerProperty>? = null,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = value,
            type = BarcodeScannerPropertyType.BOOLEAN
        ),
        subItems,
    )

    /**
     * Scanner property of type Float.
     */
    class ScannerFloatProperty(
        key: String,
        value: Float?,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = value,
            type = BarcodeScannerPropertyType.FLOAT
        ),
        null
    )

    /**
     * Scanner property of type category.
     */
    class ScannerCategoryProperty(
        key: String, subItems: List<AvailableBarcodeScannerProperty>? = null,
    ) : AvailableBarcodeScannerProperty(
        BarcodeScannerProperty(
            key = key,
            value = null,
            type = BarcodeScannerPropertyType.CATEGORY
        ),
        subItems,
    )

    /**
     * Equality based on [BarcodeScannerProperty]
     * @param other The other object to compare with.
     * @return `true` if the objects are equal, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // Equality compares only the wrapped property. It ignores subItems and subclass fields
        // such as values, min and max. Instances of different subclasses are equal when their key,
        // value and type match.
        if (other !is AvailableBarcodeScannerProperty) return false
        if (this.property != other.property) return false
        return true

    }

    /**
     * Returns a hash code value for the AvailableBarcodeScannerProperty object.
     *
     * @return The hash code value for the AvailableBarcodeScannerProperty object.
     */
    override fun hashCode(): Int {
        // Derived only from property, matching equals. Because property.value is a var, changing
        // it changes the hash of an instance already held in a hash-based set or map.
        return property.hashCode()
    }
}
