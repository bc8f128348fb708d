/*
 * Chooses whether a tag shows only its text, text with an image, or only an image.
 */
package com.calroza.widget.tag.config

/**
 * 只显示文字、文字加图片或只显示图片
 */
enum class DisplayMode {
    TEXT, TEXT_IMAGE, IMAGE
}
