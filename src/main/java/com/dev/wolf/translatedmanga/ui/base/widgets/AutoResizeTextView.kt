/*
 * Text view that shrinks its text size until the text fits its padded box, then truncates with an
 * ellipsis if the minimum size still overflows. Size and text changes set mNeedsResize, and the
 * next onLayout measures candidate sizes through getTextHeight, applies the chosen size and clears
 * the flag. The setTextSize overrides keep mTextSize equal to the current size in pixels, and
 * onTextChanged reapplies it as both the starting size and the maximum. init reads the minimum and
 * maximum from styled attributes, with 20f as the fallback for each.
 */
package com.dev.wolf.translatedmanga.ui.base.widgets

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.dev.wolf.translatedmanga.`R$styleable`

class AutoResizeTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

  
  /**
   * Starting size in pixels for each fit pass; a value of 0 stops onLayout from resizing.
   */
  private var mTextSize: Float = 0.toFloat()
  private val minDefaultTextSize = 20.0f
  private var mMinTextSize = 20f
  /**
   * Cap on the starting size; 0 or less means mTextSize is used uncapped.
   */
  private var mMaxTextSize = 0f

  private var mSpacingMult = 1.0f

  private var mSpacingAdd = 0.0f

  private var mNeedsResize = false

  
  private val mEllipsis = "..."

  private var mAddEllipsis = true


  init {
    val textAttributes = getContext().theme.obtainStyledAttributes(
      attrs, `R$styleable`.AutoResizeTextView, 0, 0
    )
    mTextSize = this.textSize
    try {
      // getDimension returns pixels, the same unit onLayout applies with COMPLEX_UNIT_PX.
      val minTextSize = textAttributes.getDimension(1, 20f)
      val maxTextSize = textAttributes.getDimension(0, 20f)
      setMinTextSize(minTextSize)
      setMaxTextSize(maxTextSize)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      textAttributes.recycle()
    }
  }

  /**
   * Measures with a copy of the paint so the view's own paint keeps its size; the height comes
   * from a StaticLayout wrapped at width with the current line spacing.
   */
  fun getTextHeight(source: CharSequence, paint: TextPaint, width: Int, textSize: Float): Int {
    val mPaint = TextPaint(paint)
    mPaint.textSize = textSize
    val staticLayout = StaticLayout(
      source, mPaint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult.toFloat(), mSpacingAdd.toFloat(), true)
    return staticLayout.height
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    if (changed || mNeedsResize) {
      // Compound padding covers the padding plus any compound drawables.
      val widthLimit = right - left - compoundPaddingLeft - compoundPaddingRight
      val heightLimit = bottom - top - compoundPaddingBottom - compoundPaddingTop
      val text = getText()
      if (text != null && text.isNotEmpty() && heightLimit > 0 && widthLimit > 0 && mTextSize != 0f) {
        val textSize = mTextSize
        val paint = getPaint()
        textSize.coerceAtMost(paint.textSize)
        var maxTextSize = if (mMaxTextSize > 0) mTextSize.coerceAtMost(mMaxTextSize) else mTextSize
        var textHeight = getTextHeight(text, paint, widthLimit, maxTextSize)
        // Shrink in steps of 2px until the text fits or the minimum size is reached.
        while (textHeight > heightLimit && maxTextSize > mMinTextSize) {
          // E.g. from 25 with a minimum of 20: 23, then 21, then 20 via coerceAtLeast, so the
          // exact-equality check below can match the minimum.
          maxTextSize = maxTextSize.minus(2).coerceAtLeast(mMinTextSize)
          textHeight = getTextHeight(text, paint, widthLimit, maxTextSize)
        }
        if (mAddEllipsis && maxTextSize == mMinTextSize && textHeight > heightLimit) {
          var mPaint = TextPaint(paint)
          val textLayout = StaticLayout(text, mPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL, mSpacingMult.toFloat(), mSpacingAdd.toFloat(), false)
          if (textLayout.lineCount > 0) {
            // getLineForVertical gives the line at the bottom edge, and the line before it is the
            // last one treated as visible; below 0 the text is cleared.
            val lastLine = textLayout.getLineForVertical(heightLimit) - 1
            if (lastLine < 0) {
              this.text = ""
            } else {
              val start = textLayout.getLineStart(lastLine)
              val end = textLayout.getLineEnd(lastLine)
              var lineWidth = textLayout.getLineWidth(lastLine)
              val ellipseWidth = paint.measureText(mEllipsis)
              // Drop characters from the last visible line until the ellipsis fits.
              var ellipsisOffset = 0
              while (widthLimit < lineWidth + ellipseWidth) {
                mPaint = paint
                // Each pass measures the last line with one more trailing character dropped;
                // ellipsisOffset 1 measures start until end - 1.
                lineWidth = mPaint.measureText(text.subSequence(start, end - (++ellipsisOffset) + 1).toString())
              }
              // Setting text calls onTextChanged, which marks another resize pass.
              this.text = text.subSequence(0, end - ellipsisOffset).toString() + mEllipsis
            }
          }
        }
        // Going through the override also stores the shrunk size in mTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
        setLineSpacing(mSpacingAdd, mSpacingMult)
        mNeedsResize = false
      }
    }
    super.onLayout(changed, left, top, right, bottom)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // Only real size changes flag a resize; the fitting runs in the next onLayout.
    if (w != oldw || h != oldh) mNeedsResize = true
  }

  override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
    mNeedsResize = true
    if (mTextSize > 0) {
      // Calling super skips the override; mMaxTextSize becomes the current size, so a fit never
      // grows past it.
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
      mMaxTextSize = mTextSize
    }
  }

  override fun setLineSpacing(add: Float, mult: Float) {
    super.setLineSpacing(add, mult)
    // Cached so getTextHeight measures with the same spacing the view draws with.
    mSpacingMult = mult
    mSpacingAdd = add
  }

  override fun setTextSize(size: Float) {
    super.setTextSize(size)
    // Reading textSize back stores the size in pixels whatever unit was passed.
    mTextSize = this.textSize
  }

  override fun setTextSize(unit: Int, size: Float) {
    super.setTextSize(unit, size)
    mTextSize = this.textSize
  }

  fun getAddEllipsis(): Boolean {
    return mAddEllipsis
  }

  fun setAddEllipsis(addEllipsis: Boolean) {
    this.mAddEllipsis = addEllipsis
  }

  fun getMaxTextSize(): Float {
    return mMaxTextSize
  }

  fun setMaxTextSize(maxTextSize: Float) {
    this.mMaxTextSize = maxTextSize
    // Requests a new layout; onLayout refits only when the bounds changed or mNeedsResize is set.
    this.requestLayout()
    this.invalidate()
  }

  fun getMinTextSize(): Float {
    return mMinTextSize
  }

  fun setMinTextSize(minTextSize: Float) {
    this.mMinTextSize = minTextSize
    this.requestLayout()
    this.invalidate()
  }
}
