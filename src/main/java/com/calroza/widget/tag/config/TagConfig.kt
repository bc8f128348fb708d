/*
 * Mutable settings for one tag view. They cover what to show, where the image sits, the text with
 * its colour and size, the image size and source, and the gap between image and text.
 */
package com.calroza.widget.tag.config

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * TagItemView 的显示配置；图片三种来源的优先级为 imageRes > imageDrawable > imageBitmap，
 * 尺寸为 null 时使用文字大小，textSize 单位为 px
 */
class TagConfig(var type: DisplayMode = DisplayMode.TEXT) {
    var orientation: Orientation = Orientation.LEFT
    var text: CharSequence? = null
    var textColor: Int = Color.BLACK
    var textSize: Float? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var imageRes: Int? = null
    var imageDrawable: Drawable? = null
    var imageBitmap: Bitmap? = null
    /** 图片与文字之间的间距（px） */
    var textMarginImage: Int = 0
}
