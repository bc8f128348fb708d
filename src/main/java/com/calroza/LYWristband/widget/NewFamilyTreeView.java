/*
 * Lays out a family tree as a scrollable ViewGroup. highlight() picks the root and the node to
 * highlight. rebuild() drops all child views and calls place() recursively, creating one
 * FamilyMemberView per member (plus spouse when shown). Subtree widths are measured so each parent
 * sits centered over its children. onMeasure sizes each node exactly and reports the content size.
 * onLayout lets the nodes position themselves and scrolls the highlight into view once. onDraw
 * draws each node's line at the animated fraction, and drags past the touch slop become clamped
 * scrolling.
 */
package com.calroza.LYWristband.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.familytree.FamilyBean;
import com.calroza.LYWristband.familytree.FamilyBeanCache;
import com.calroza.LYWristband.familytree.FamilyMemberView;
import com.calroza.tree.layout.FamilyLine;
import com.calroza.tree.layout.FamilyTreeConfig;
import com.treeview.familytree.model.FamilyMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族树：每个节点（成员 + 配偶）一个 FamilyMemberView，子女排在下一代，父子之间画折线；
 * 内容超出控件时可拖动查看
 */
public class NewFamilyTreeView extends ViewGroup {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FamilyMemberView> mNodeViews = new ArrayList<>();
    private final int mTouchSlop;

    private FamilyBean mRoot;
    private FamilyBean mHighlight;
    /**
     * The node view that holds the highlight, found during place; null when the highlight is not
     * in the tree.
     */
    private FamilyMemberView mHighlightView;
    /** true 时下一次 highlight 的节点作为整棵树的根，不在当前树中查找 */
    private boolean mFirst = true;
    private boolean mShowBottomSpouse;
    /**
     * Set by highlight and cleared by the first layout that can scroll, so the view jumps to the
     * highlight once per call.
     */
    private boolean mScrollToHighlight;
    private OnFamilyClickListener mListener;

    /**
     * Size of the whole tree in pixels including margins, computed in rebuild and reported from
     * onMeasure.
     */
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Fraction from 0 to 1 of each connecting line that is drawn; it starts at 1 so lines show in
     * full without an animation.
     */
    private float mPercent = 1;
    private ValueAnimator mAnimator;

    private float mLastX;
    private float mLastY;
    /**
     * Becomes true once a move passes mTouchSlop, which makes onInterceptTouchEvent take the
     * gesture from the node views.
     */
    private boolean mDragging;

    public NewFamilyTreeView(Context context) {
        this(context, null);
    }

    public NewFamilyTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.parseColor("#BBBBBB"));
    }

    public void setFirst(boolean first) {
        mFirst = first;
    }

    /**
     * 是否显示最下面一代（没有子女的节点）的配偶
     */
    public void setShowBottomSpouse(boolean show) {
        // Rebuilds only on a change, since a rebuild recreates every node view.
        if (mShowBottomSpouse == show) return;
        mShowBottomSpouse = show;
        rebuild();
    }

    public void setOnFamilyClickListener(OnFamilyClickListener listener) {
        mListener = listener;
    }

    /**
     * 高亮一个节点并把它移到可见区域。setFirst(true) 之后（或节点不在当前树中时）重新画出
     * FamilyBeanCache 中含该节点的整棵树，否则只在当前树中高亮它
     */
    public void highlight(FamilyBean node) {
        if (node == null) return;
        // The whole tree is replaced on the first call, when no tree is shown, or when node lies
        // outside the current tree.
        if (mFirst || mRoot == null || !contains(mRoot, node)) {
            FamilyBean cached = FamilyBeanCache.getInstance().getRoot();
            // Falls back to node itself as the root when the cache has no root, or has a root that
            // does not contain node.
            mRoot = cached != null && contains(cached, node) ? cached : node;
            mFirst = false;
            scrollTo(0, 0);
        }
        mHighlight = node;
        mScrollToHighlight = true;
        rebuild();
        startLineAnimation();
    }

    private static boolean contains(FamilyBean root, FamilyBean node) {
        // Matches by reference on the member or its spouse; only the member's children list is
        // walked.
        if (root == node || root.getSpouse() == node) return true;
        if (root.getChildren() == null) return false;
        for (FamilyBean child : root.getChildren()) {
            if (contains(child, node)) return true;
        }
        return false;
    }

    private boolean hasSpouse(FamilyBean bean) {
        // A node is at the bottom when its children are null or empty; bottom spouses are shown
        // only when mShowBottomSpouse is set.
        boolean bottom = bean.getChildren() == null || bean.getChildren().isEmpty();
        return bean.getSpouse() != null && (mShowBottomSpouse || !bottom);
    }

    private int unitWidth(FamilyBean bean) {
        // With a spouse the unit is two nodes plus one gap: nodeWidth 100 and spacing 20 give 220.
        return hasSpouse(bean) ? FamilyTreeConfig.nodeWidth * 2 + FamilyTreeConfig.spacing : FamilyTreeConfig.nodeWidth;
    }

    private int treeWidth(FamilyBean bean) {
        int childrenWidth = childrenWidth(bean);
        // A subtree is as wide as the wider of its own unit and its children's row.
        return Math.max(unitWidth(bean), childrenWidth);
    }

    private int childrenWidth(FamilyBean bean) {
        if (bean.getChildren() == null || bean.getChildren().isEmpty()) return 0;
        int width = 0;
        for (FamilyBean child : bean.getChildren()) {
            width += treeWidth(child);
        }
        // Gaps go only between children: three subtrees of 100 with spacing 20 give 340.
        return width + FamilyTreeConfig.spacing * (bean.getChildren().size() - 1);
    }

    private void rebuild() {
        removeAllViews();
        mNodeViews.clear();
        mHighlightView = null;
        mContentWidth = 0;
        mContentHeight = 0;
        if (mRoot != null) {
            int margin = FamilyTreeConfig.spacing;
            // A spacing-wide margin is added on each side: a 340 tree with spacing 20 gives 380.
            mContentWidth = treeWidth(mRoot) + margin * 2;
            place(mRoot, margin, 0, null);
            // place tracks only the bottom of the lowest node, so the bottom margin is added here.
            mContentHeight += margin;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 把 bean 这棵子树放在从 left 开始、宽 treeWidth(bean) 的区域里，节点在区域中间
     */
    private void place(FamilyBean bean, int left, int level, Point lineStart) {
        int nodeHeight = FamilyTreeConfig.nodeHeight;
        // Centering within the subtree's width puts a parent over the middle of its children's
        // row.
        int centerX = left + treeWidth(bean) / 2;
        // Rows are levelSpacing apart below a top margin of spacing: with spacing 20, nodeHeight
        // 80 and levelSpacing 40, level 2 is centered at 20+2*120+40=300.
        int centerY = FamilyTreeConfig.spacing + level * (nodeHeight + FamilyTreeConfig.levelSpacing) + nodeHeight / 2;
        mContentHeight = Math.max(mContentHeight, centerY + nodeHeight / 2);
        boolean spouse = hasSpouse(bean);

        // 男性成员显示在左边
        int kind = "2".equals(bean.getSex()) ? FamilyMemberModel.KIND_RIGHT : FamilyMemberModel.KIND_LEFT;
        FamilyMemberModel model = new FamilyMemberModel(new FamilyMemberModel.Member(kind, bean.getName()),
                spouse ? new FamilyMemberModel.Member(kind == FamilyMemberModel.KIND_LEFT ? FamilyMemberModel.KIND_RIGHT
                        : FamilyMemberModel.KIND_LEFT, bean.getSpouse().getName()) : null);
        // lineStart is null for the root and the parent's bottom center otherwise.
        model.setLine(new FamilyLine(lineStart, centerX, centerY, spouse));

        FamilyMemberView view = new FamilyMemberView(getContext());
        view.setFamilyMemberModel(model);
        addView(view, new LayoutParams(unitWidth(bean), nodeHeight));
        mNodeViews.add(view);
        // FamilyMemberView 在 memberLayout 显示 KIND_LEFT 的一方，单身时成员总在 memberLayout
        View memberView = view.findViewById(R.id.memberLayout);
        View spouseView = view.findViewById(R.id.spouseLayout);
        // The member's own view is memberLayout when single or on the left, and spouseLayout when
        // the spouse takes the left.
        boolean memberLeft = !spouse || kind == FamilyMemberModel.KIND_LEFT;
        bindNode(memberLeft ? memberView : spouseView, bean);
        if (spouse) {
            bindNode(memberLeft ? spouseView : memberView, bean.getSpouse());
        }
        // A highlighted spouse marks the whole node view, since member and spouse share one
        // FamilyMemberView.
        if (bean == mHighlight || (spouse && bean.getSpouse() == mHighlight)) {
            mHighlightView = view;
        }

        // An empty children list falls through the loop and places nothing.
        if (bean.getChildren() == null) return;
        // Children are centered when the parent's unit is wider than their row: a unit of 220 over
        // a row of 100 starts them 60 in.
        int childLeft = left + (treeWidth(bean) - childrenWidth(bean)) / 2;
        Point childLineStart = new Point(centerX, centerY + nodeHeight / 2);
        for (FamilyBean child : bean.getChildren()) {
            place(child, childLeft, level + 1, childLineStart);
            childLeft += treeWidth(child) + FamilyTreeConfig.spacing;
        }
    }

    private void bindNode(View nodeView, FamilyBean bean) {
        // Selection is fixed when the tree is built, so a new highlight needs a rebuild.
        nodeView.setSelected(bean == mHighlight);
        nodeView.setOnClickListener(v -> {
            if (mListener == null) return;
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Reports the bottom center of the tapped view in screen coordinates.
            mListener.onFamilyClick(bean, v, location[0] + v.getWidth() / 2, location[1] + v.getHeight());
        });
    }

    private void startLineAnimation() {
        // Any running animation is cancelled so that two animators do not both drive mPercent.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(animation -> {
            mPercent = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Each child is measured exactly at its LayoutParams size, regardless of this view's
            // constraints.
            child.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
        }
        // resolveSize keeps the content size unless the parent caps it or fixes it.
        setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec), resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FamilyMemberView view : mNodeViews) {
            view.layoutSelf();
        }
        // getWidth() > 0 delays the scroll until the view has a real size; the flag stays set
        // until then.
        if (mScrollToHighlight && mHighlightView != null && getWidth() > 0) {
            mScrollToHighlight = false;
            // Centers the highlighted node horizontally and places its top one spacing below the
            // visible top.
            int x = (mHighlightView.getLeft() + mHighlightView.getRight()) / 2 - getWidth() / 2;
            int y = mHighlightView.getTop() - FamilyTreeConfig.spacing;
            scrollTo(clampX(x), clampY(y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FamilyMemberView view : mNodeViews) {
            view.drawPath(canvas, mLinePaint, mPercent);
        }
    }

    /**
     * 内容比控件窄时水平居中，否则限制在内容范围内
     */
    private int clampX(int x) {
        // A negative scroll shifts narrow content right: content of 300 in a 500 view scrolls to
        // -100, which centers it.
        if (mContentWidth <= getWidth()) return (mContentWidth - getWidth()) / 2;
        return Math.max(0, Math.min(x, mContentWidth - getWidth()));
    }

    private int clampY(int y) {
        // Vertical scroll stays between 0 and the overflow; content shorter than the view is
        // pinned to 0.
        return Math.max(0, Math.min(y, Math.max(0, mContentHeight - getHeight())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop on either axis starts a drag; the child node then gets a
                // cancel and this view takes the events.
                if (Math.abs(event.getX() - mLastX) > mTouchSlop || Math.abs(event.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning false until a drag starts keeps taps going to the node click listeners.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Claiming DOWN keeps the gesture when it lands on empty space between nodes.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement is inverted into scroll: moving 30 px left scrolls the content
                // 30 px right.
                int x = getScrollX() + (int) (mLastX - event.getX());
                int y = getScrollY() + (int) (mLastY - event.getY());
                scrollTo(clampX(x), clampY(y));
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                // UP and CANCEL end the drag, so the next gesture starts as a tap.
                mDragging = false;
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks that would keep invalidating a detached view.
        if (mAnimator != null) mAnimator.cancel();
    }

    public interface OnFamilyClickListener {

        /**
         * 点击某个成员（或其配偶）时回调
         *
         * @param anchor 被点击的成员视图
         * @param x      anchor 底部中点在屏幕上的横坐标
         * @param y      anchor 底部中点在屏幕上的纵坐标
         */
        void onFamilyClick(FamilyBean node, View anchor, int x, int y);
    }
}
