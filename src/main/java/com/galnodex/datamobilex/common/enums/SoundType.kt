/*
 * Gives each sound event a numeric id, a default audio file name and a category. Ids are grouped
 * by tens per category (1x success, 2x notify, 3x error), and findByCode maps a stored code back
 * to its constant.
 */
package com.galnodex.datamobilex.common.enums

enum class SoundType(val id: Int, val defaultFileName: String, val category: SoundCategory) {
	SCANNER_OK(10, "scanner_ok.mp3", SoundCategory.SUCCESS),
	SUCCESS_SCAN(11, "save_row.mp3", SoundCategory.SUCCESS),
	SUCCESS_ROW(12, "complete_row.mp3", SoundCategory.SUCCESS),
	SUCCESS_OPERATION(13, "success_operation.mp3", SoundCategory.SUCCESS),
	SUCCESS_CELL(14, "success_cell.mp3", SoundCategory.SUCCESS),
	SUCCESS_DOC(15, "success_doc.mp3", SoundCategory.SUCCESS),
	NEW_DATA(20, "new_data.mp3", SoundCategory.NOTIFY),
	UPDATE_ROWS(21, "update_row.mp3", SoundCategory.NOTIFY),
	OTHER_NOTIFICATION(22, "other_notification.mp3", SoundCategory.NOTIFY),
	ERROR(30, "error.mp3", SoundCategory.ERROR),
	;

	companion object {
		fun findByCode(code: Int): SoundType? {
			// Returns null when no constant has the code, for example findByCode(16).
			return values().find { it.id == code }
		}
	}
}
