/*
 * Shows a dialog for picking a season, a show type and a year, whose input and output live in
 * companion object fields that the caller fills before showing it. onViewCreated checks the radio
 * buttons that match those fields, the year button opens a year-only picker that writes the year
 * back, and submit reads both radio groups into the fields, hands them to the parent fragment's
 * OnSeasonSelectedListener and closes the dialog.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.ui.base.AlertDialogFragment
import com.whiteelephant.monthpicker.MonthPickerDialog

import java.util.Calendar

class SeasonSelectDialog : AlertDialogFragment(R.layout.dialog_anime_season),
    View.OnClickListener {

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A key outside these four leaves no button checked, which submit then turns into
        // "winter".
        when (season) {
            "fall" -> view.findViewById<RadioButton>(R.id.rd_fall).isChecked = true
            "spring" -> view.findViewById<RadioButton>(R.id.rd_spring).isChecked = true
            "summer" -> view.findViewById<RadioButton>(R.id.rd_summer).isChecked = true
            "winter" -> view.findViewById<RadioButton>(R.id.rd_winter).isChecked = true
        }
        when (show) {
            "movies" -> view.findViewById<RadioButton>(R.id.rd_mvs).isChecked = true
            "ovas" -> view.findViewById<RadioButton>(R.id.rd_ova).isChecked = true
            "tv" -> view.findViewById<RadioButton>(R.id.rd_tv).isChecked = true
        }

        // Shows the companion year, which the caller copies from its own state before opening the
        // dialog.
        view.findViewById<TextView>(R.id.txt_selected_year).text = "$year"
        view.findViewById<Button>(R.id.btn_select_year).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun onBuildDialog(builder: AlertDialog.Builder) {
        builder.setTitle(R.string.choose_season)
        builder.setCancelable(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_select_year -> {
                // Opens at the current companion year; the month argument is 0 and
                // onDateSetListener ignores the picked month.
                val myDialog: MonthPickerDialog.Builder =
                    MonthPickerDialog.Builder(
                        context,
                        onDateSetListener,
                        year,
                        0
                    ).showYearOnly()
                // The range is centred on the year of c, so with a current year Y the picker
                // offers Y-5 to Y+5.
                myDialog.setYearRange(current_year - 5, current_year + 5)
                    .build().show()
            }
            R.id.btn_submit -> {
                // An empty group reports -1 and falls to else, so submit always yields one of the
                // four season keys.
                season =
                    when (requireView().findViewById<RadioGroup>(R.id.season_rg).checkedRadioButtonId) {
                        R.id.rd_fall -> "fall"
                        R.id.rd_spring -> "spring"
                        R.id.rd_summer -> "summer"
                        R.id.rd_winter -> "winter"
                        else -> "winter"
                    }
                // Same rule for the type group, which falls back to "tv".
                show =
                    when (requireView().findViewById<RadioGroup>(R.id.rg_anime_type).checkedRadioButtonId) {
                        R.id.rd_mvs -> "movies"
                        R.id.rd_ova -> "ovas"
                        R.id.rd_tv -> "tv"
                        else -> "tv"
                    }

                // The fragment that shows this dialog gets the result, also when both were
                // recreated. Without such a parent, nothing is notified, but the dialog still closes.
                val listener = parentFragment as? OnSeasonSelectedListener
                listener?.onSeasonSelected(season, year, show)
                dismiss()
            }
        }
    }

    /**
     * Updates only the label and the companion year; the parent hears nothing until submit.
     */
    private val onDateSetListener =
        MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
            requireView().findViewById<TextView>(R.id.txt_selected_year).text = "$selectedYear"
            year = selectedYear
        }

    /**
     * These are static, so every dialog instance shares them, and values from an earlier showing
     * stay until the caller overwrites them.
     */
    companion object {
        var c: Calendar? = null
        /**
         * c is still null when this runs, so year starts at 2020 until the fragment assigns it.
         */
        var year: Int = c?.get(Calendar.YEAR) ?: 2020
        var current_year: Int = c?.get(Calendar.YEAR) ?: 2020
            get() = c?.get(Calendar.YEAR) ?: field
        var season: String = "fall"
        var show: String = "tv"
    }
}
