/*
 * Base for the app's screens: it sets a layout's toolbar as the action bar and makes the up arrow
 * act as back.
 */
package com.dev.wolf.translatedmanga.ui.base

import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dev.wolf.translatedmanga.R
import moxy.MvpAppCompatActivity
import org.koin.core.component.KoinComponent

abstract class BaseActivity : MvpAppCompatActivity(), KoinComponent {

	/**
	 * A layout with a Toolbar of id "toolbar" gets it as the action bar, with an up arrow, unless the
	 * theme already gives one.
	 */
	override fun setContentView(layoutResID: Int) {
		super.setContentView(layoutResID)
		// setSupportActionBar throws when the window already has an action bar from the theme, so
		// in that case the method stops here.
		if (supportActionBar != null) return
		(findViewById<View>(R.id.toolbar) as? Toolbar)?.let {
			setSupportActionBar(it)
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
		}
	}

	/**
	 * Up is handled as back, so it leads to the previous screen or fragment rather than to a
	 * declared parent.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
		onBackPressed()
		true
	} else super.onOptionsItemSelected(item)

	/**
	 * Lays the content out under the status bar and colours the bar.
	 */
	protected fun enableTransparentStatusBar(@ColorRes color: Int) {
		window.decorView.systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		window.statusBarColor = ContextCompat.getColor(this, color)
	}
}
