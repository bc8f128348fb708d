/*
 * Kinds of popup a queued task can carry; DIALOG is the builder's default.
 */
package com.calroza.LYWristband.ui.popup;

/**
 * 弹窗队列中的弹窗种类
 */
public enum PopupType {
    DIALOG
}
