/*
 * Bottom sheet base that inflates its layout from the constructor's resource id.
 */
package com.dev.wolf.translatedmanga.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import moxy.MvpBottomSheetDialogFragment
import org.koin.core.component.KoinComponent

abstract class BaseBottomSheet(@LayoutRes private val layoutResId: Int) : MvpBottomSheetDialogFragment(), KoinComponent {

	/**
	 * attachToRoot is false because the dialog adds the returned view itself; container only
	 * supplies the layout params.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		inflater.inflate(layoutResId, container, false)
}
