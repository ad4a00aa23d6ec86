/*
 * Gives dialog fragments an AlertDialog built around a layout. onCreateDialog inflates the layout
 * and passes it to onViewCreated, then lets onBuildDialog add to the builder before create.
 */
package com.dev.wolf.translatedmanga.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * An AlertDialog holding the given layout. onViewCreated runs on that layout before the dialog is
 * built, and getView returns it.
 */
abstract class AlertDialogFragment(@LayoutRes private val layoutResId: Int) : DialogFragment() {

	private var rootView: View? = null

	final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// There is no parent yet, so the layout params of the layout's root view are not applied.
		val view = LayoutInflater.from(requireContext()).inflate(layoutResId, null)
		rootView = view
		onViewCreated(view, savedInstanceState)
		return AlertDialog.Builder(requireContext())
			.setView(view)
			.also { onBuildDialog(it) }
			.create()
	}

	/**
	 * Subclasses add titles or buttons here, since onCreateDialog is final.
	 */
	open fun onBuildDialog(builder: AlertDialog.Builder) = Unit

	override fun getView(): View? = rootView
}
