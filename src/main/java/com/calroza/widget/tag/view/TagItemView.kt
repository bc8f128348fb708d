/*
 * Builds one tag chip from a TagConfig: an image, a text, or both, in a LinearLayout with centred
 * gravity. setConfig is the only entry point. It first adds the two children in the order the
 * orientation asks for, then sizes the image. The display mode then decides which children are
 * visible and which of the text, image and gap setters run. Each setConfig call adds the children
 * again, so it is meant to run once per instance.
 */
package com.calroza.widget.tag.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calroza.widget.tag.config.Orientation
import com.calroza.widget.tag.config.TagConfig
import com.calroza.widget.tag.config.DisplayMode

class TagItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both children are created lazily on first access. setImageSize touches textView even in
     * image-only mode, because it reads textView's size for its defaults.
     */
    private val imageView by lazy { AppCompatImageView(context) }
    private val textView by lazy {
        AppCompatTextView(context)
    }

    init {
        gravity = Gravity.CENTER
    }


    /**
     * A missing dimension falls back to the text size in pixels, truncated. A 42.5px text size
     * gives a 42 by 42 image.
     */
    private fun setImageSize(imageWidth: Int?, imageHeight: Int?) {
        val layoutParams = LayoutParams(
            imageWidth ?: textView.textSize.toInt(),
            imageHeight ?: textView.textSize.toInt()
        )
        imageView.layoutParams = layoutParams
    }

    private fun setImage(config: TagConfig) {
        val resId = config.imageRes
        val drawable = config.imageDrawable
        val bitmap = config.imageBitmap
        // Order sets priority: a resource id wins over a drawable, which wins over a bitmap. If
        // all three are null, the image is left unchanged.
        when {
            resId != null -> imageView.setImageResource(resId)
            drawable != null -> imageView.setImageDrawable(drawable)
            bitmap != null -> imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * The gap is a transparent divider drawn only between the children. Its size, for example 8px,
     * applies along whichever axis the orientation set.
     */
    private fun setMargin(textMarginImage: Int) {
        showDividers = SHOW_DIVIDER_MIDDLE
        val dividerDrawable = GradientDrawable()
        dividerDrawable.setSize(textMarginImage, textMarginImage)
        dividerDrawable.setColor(Color.TRANSPARENT)
        this.dividerDrawable = dividerDrawable
    }

    /**
     * This overload shares the name of LinearLayout's integer setOrientation. The calls with
     * HORIZONTAL and VERTICAL resolve to the platform version. The order of addView decides
     * whether the image comes before or after the text; an unmatched value adds no children at
     * all.
     */
    private fun setOrientation(orientation: Orientation) {
        when (orientation) {
            Orientation.LEFT -> {
                setOrientation(HORIZONTAL)
                addView(imageView)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            Orientation.TOP -> {
                setOrientation(VERTICAL)
                addView(imageView)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            Orientation.RIGHT -> {
                setOrientation(HORIZONTAL)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(imageView)
            }
            Orientation.BOTTOM -> {
                setOrientation(VERTICAL)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(imageView)
            }
            else -> {
            }
        }
    }

    private fun setTextView(config: TagConfig) {
        textView.text = config.text
        textView.setTextColor(config.textColor)
        // Sizes are in pixels. A null textSize passes the current size back in, which leaves it
        // unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize ?: textView.textSize)
    }

    fun setConfig(config: TagConfig) {
        setOrientation(config.orientation)
        setImageSize(config.imageWidth, config.imageHeight)
        // Every mode sizes the image first, even TEXT. Only TEXT_IMAGE adds the gap, and any other
        // mode throws.
        when (config.type) {
            DisplayMode.TEXT -> {
                textView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                setTextView(config)
            }
            DisplayMode.TEXT_IMAGE -> {
                textView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
                setImage(config)
                setTextView(config)
                setMargin(config.textMarginImage)
            }
            DisplayMode.IMAGE -> {
                textView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                setImage(config)
            }
            else -> {
                throw IllegalArgumentException("${TagItemView::class.java.simpleName}不支持此类型")
            }
        }
    }
}
