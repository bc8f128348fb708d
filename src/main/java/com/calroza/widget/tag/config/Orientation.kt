/*
 * The side of the text on which a tag's image is placed.
 */
package com.calroza.widget.tag.config

/**
 * 图片相对文字的位置
 */
enum class Orientation {
    LEFT, TOP, RIGHT, BOTTOM
}
