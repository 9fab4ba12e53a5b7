/*
 * Defines integer codes for the kinds of template filter field. getByCode returns null for an
 * unknown code, for example 10.
 */
package com.galnodex.datamobilex.common.enums

enum class TemplateFilterFieldType(val code: Int) {
	NONE(0),
	NUMBER(1),
	DATE(2),
	COMMENT(3),
	CLIENT_NAME(4),
	PRIORITY(5),
	WAREHOUSE(6),
	WAREHOUSE_DESTINATION(7),
	STATUS(8),
	DOC_HEAD_FORM(9)
	;

	companion object {
		fun getByCode(code: Int): TemplateFilterFieldType? = values().find { it.code == code }
	}
}
