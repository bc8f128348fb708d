/*
 * Describes one queued dialog: an id for de-duplication, a priority for ordering, and the
 * DialogPopup to show, all built through Builder. enqueue() routes the task to the queue of the
 * popup's activity, so a popup must be set before enqueue. Showing only starts on a later
 * showNext().
 */
package com.calroza.LYWristband.ui.popup;

/**
 * 弹窗队列中的一项：同一 id 在队列中只保留一个，priority 大的先显示
 */
public final class PopupTask {

    private final long mId;
    private final int mPriority;
    private final PopupType mType;
    private final DialogPopup<?> mPopup;

    private PopupTask(Builder builder) {
        mId = builder.mId;
        mPriority = builder.mPriority;
        mType = builder.mType;
        mPopup = builder.mPopup;
    }

    public static Builder builder() {
        return new Builder();
    }

    long getId() {
        return mId;
    }

    int getPriority() {
        return mPriority;
    }

    PopupType getType() {
        return mType;
    }

    DialogPopup<?> getPopup() {
        return mPopup;
    }

    /**
     * 加入弹窗所属页面的队列，显示由 {@link PopupQueue#showNext()} 触发
     */
    public void enqueue() {
        PopupQueue.with(mPopup.getActivity()).add(this);
    }

    public static final class Builder {

        /**
         * Defaults to 0, so tasks built without setId all share id 0 and the queue keeps only the
         * first of them.
         */
        private long mId;
        /**
         * Defaults to 0; larger values are shown sooner.
         */
        private int mPriority;
        private PopupType mType = PopupType.DIALOG;
        private DialogPopup<?> mPopup;

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder setType(PopupType type) {
            mType = type;
            return this;
        }

        public Builder setPopup(DialogPopup<?> popup) {
            mPopup = popup;
            return this;
        }

        public PopupTask build() {
            return new PopupTask(this);
        }
    }
}
