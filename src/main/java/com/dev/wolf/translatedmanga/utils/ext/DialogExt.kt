/*
 * Shows a Material alert dialog whose two buttons each run their own callback.
 */
package com.dev.wolf.translatedmanga.utils.ext

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.showMaterialDialog(
	title: String,
	message: String,
	positiveButton: String,
	positiveCallback: () -> Unit,
	negativeButton: String,
	negativeCallback: () -> Unit,
	cancelable: Boolean,
) {
	// When cancelable is false, back presses and outside taps are ignored, so only the buttons
	// close it.
	MaterialAlertDialogBuilder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveButton) { _, _ -> positiveCallback() }
		.setNegativeButton(negativeButton) { _, _ -> negativeCallback() }
		.setCancelable(cancelable)
		.show()
}
