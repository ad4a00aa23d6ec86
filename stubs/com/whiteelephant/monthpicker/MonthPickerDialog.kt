/*
 * Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog (the MonthAndYearPicker library),
 * which no registry serves. Only what SeasonSelectDialog calls: a working year-only picker.
 */
package com.whiteelephant.monthpicker

import android.app.AlertDialog
import android.content.Context
import android.widget.NumberPicker

/**
 * An AlertDialog with a NumberPicker: OK reports the Builder's month unchanged and the picked
 * year; without setYearRange, only the starting year is offered.
 */
class MonthPickerDialog private constructor(private val dialog: AlertDialog) {

    fun show() = dialog.show()

    fun interface OnDateSetListener {
        fun onDateSet(selectedMonth: Int, selectedYear: Int)
    }

    class Builder(
        private val context: Context?,
        private val listener: OnDateSetListener,
        private val year: Int,
        private val month: Int
    ) {
        private var minYear = year
        private var maxYear = year

        // Only years are picked here anyway.
        fun showYearOnly(): Builder = this

        fun setYearRange(minYear: Int, maxYear: Int): Builder = apply {
            this.minYear = minYear
            this.maxYear = maxYear
        }

        fun build(): MonthPickerDialog {
            val picker = NumberPicker(context).apply {
                minValue = minYear
                maxValue = maxYear
                value = year.coerceIn(minYear, maxYear)
            }
            return MonthPickerDialog(
                AlertDialog.Builder(context)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok) { _, _ -> listener.onDateSet(month, picker.value) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
            )
        }
    }
}
