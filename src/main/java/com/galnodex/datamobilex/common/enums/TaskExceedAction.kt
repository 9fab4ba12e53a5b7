/*
 * Defines integer-coded choices. getById throws NoSuchElementException for any value outside 0 to
 * 4.
 */
package com.galnodex.datamobilex.common.enums

enum class TaskExceedAction(val value: Int) {
	IGNORE(0),
	WITH_QUESTION(1),
	NOT_ALLOW(2),
	WITH_QUESTION_IF_ABSENT_IN_TASK(3),
	NOT_ALLOW_IF_ABSENT_IN_TASK(4)
	;

	companion object {
		fun getById(id: Int): TaskExceedAction = values().first { it.value == id }
	}
}
