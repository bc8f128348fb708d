/*
 * Keeps one queue per activity, in a WeakHashMap keyed by the activity, and shows its dialogs one
 * at a time. add() drops duplicate ids and inserts by priority. showNext() takes the head and
 * skips tasks whose activity is finishing or destroyed. The dismiss callback of the shown dialog
 * calls showNext() again, which chains through the rest.
 */
package com.calroza.LYWristband.ui.popup;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个页面一个弹窗队列，同一时间只显示一个弹窗，关闭后自动显示下一个
 */
public final class PopupQueue {

    private static final Map<Activity, PopupQueue> QUEUES = new WeakHashMap<>();

    private final List<PopupTask> mTasks = new ArrayList<>();
    private PopupTask mShowing;

    private PopupQueue() {
    }

    public static PopupQueue with(Activity activity) {
        PopupQueue queue = QUEUES.get(activity);
        if (queue == null) {
            queue = new PopupQueue();
            QUEUES.put(activity, queue);
        }
        return queue;
    }

    void add(PopupTask task) {
        // An id that is already showing or already queued is ignored, so the first task with that
        // id wins.
        if (mShowing != null && mShowing.getId() == task.getId()) {
            return;
        }
        for (PopupTask item : mTasks) {
            if (item.getId() == task.getId()) {
                return;
            }
        }
        // 按优先级从高到低，同优先级先进先出
        int index = 0;
        // Stepping past equal priorities puts a newcomer behind them: queue [5,3,3] plus a 3 gives
        // [5,3,3,3], plus a 4 gives [5,4,3,3].
        while (index < mTasks.size() && mTasks.get(index).getPriority() >= task.getPriority()) {
            index++;
        }
        mTasks.add(index, task);
    }

    /**
     * 当前没有弹窗显示时，显示队列中优先级最高的一个
     */
    public void showNext() {
        // A dialog that is still visible blocks the queue; an mShowing whose dialog has already
        // gone is cleared below.
        if (mShowing != null && mShowing.getPopup().isShowing()) {
            return;
        }
        mShowing = null;
        while (!mTasks.isEmpty()) {
            PopupTask task = mTasks.remove(0);
            Activity activity = task.getPopup().getActivity();
            if (activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            mShowing = task;
            task.getPopup().show(() -> {
                mShowing = null;
                showNext();
            });
            return;
        }
    }
}
