/*
 * A pluggable way to animate a view in or out: prepare it, drive the animator, then reset
 * properties.
 */
package com.dev.wolf.translatedmanga.utils.anim

import android.view.View
import android.view.ViewPropertyAnimator

/**
 * How View.showAnimated and View.hideAnimated move a view.
 */
interface Motion {

	/** Puts the view in its hidden state before it is shown. */
	fun hideView(v: View)

	/**
	 * Given the view and its animator, sets up the appearing movement.
	 */
	fun show(v: View, anim: ViewPropertyAnimator)

	/**
	 * Same, for the disappearing movement.
	 */
	fun hide(v: View, anim: ViewPropertyAnimator)

	/** Restores the view's properties once it is gone. */
	fun resetAfterAnimation(v: View)
}
