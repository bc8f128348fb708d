package com.ly.library_base;

/**
 *    desc   : Activity 基类链的一层，可作为 startActivityForResult 的宿主类型
 */
public abstract class BaseLibraryActivity extends ActivityContext {
}
