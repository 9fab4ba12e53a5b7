package com.galnodex.datamobilex.ui.base.view.layout.circular

/**
 * Диапазон углов, по которому [CircularLayout] раскладывает элементы.
 *
 * Дуга идёт от [start] к [end] по возрастанию угла (Left 0 -> Top 90 -> Right 180 -> Bottom 270),
 * переходя через 360 к 0. Равные углы дают дугу нулевой длины.
 *
 * @param start Начальный угол.
 * @param end Конечный угол.
 */
class CircularLayoutRange(
    val start: CircularLayoutAngle,
    val end: CircularLayoutAngle,
) {

    /**
     * Четверти окружности: A - левая верхняя (0..90), B - правая верхняя (90..180),
     * C - правая нижняя (180..270), D - левая нижняя (270..360).
     */
    enum class Region { A, B, C, D }

    /**
     * Длина дуги в градусах, от 0 до 359.
     */
    val sweep: Int get() = normalize(end.angle - start.angle)

    /**
     * Четверти, через которые проходит дуга, в порядке A, B, C, D.
     */
    val regions: List<Region>
        get() {
            val from = normalize(start.angle)
            val length = sweep
            // A zero-length arc lies in the quarter of its single point.
            if (length == 0) return listOf(Region.entries[from / QUARTER % Region.entries.size])
            return Region.entries.filter { region ->
                val regionStart = region.ordinal * QUARTER
                // The arc may wrap past 360, so the quarter is checked one turn back and forward too.
                listOf(-FULL_TURN, 0, FULL_TURN).any { shift ->
                    val qStart = regionStart + shift
                    from < qStart + QUARTER && qStart < from + length
                }
            }
        }

    private fun normalize(angle: Int): Int = ((angle % FULL_TURN) + FULL_TURN) % FULL_TURN

    private companion object {
        const val QUARTER = 90
        const val FULL_TURN = 360
    }
}
