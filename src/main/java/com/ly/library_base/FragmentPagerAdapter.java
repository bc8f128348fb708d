/*
 * Serves a fixed, caller-built list of fragments and titles to a ViewPager, using two parallel
 * lists indexed by page. The superclass is set so that only the primary page's fragment is
 * resumed. setPrimaryItem records that fragment so getShowFragment can return the page currently
 * in front.
 */
package com.ly.library_base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : ViewPager 的 Fragment 适配器：只有当前页面会走到 onResume
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    /** Fragment 集合 */
    private final List<F> mFragmentSet = new ArrayList<>();
    /** Fragment 标题 */
    private final List<CharSequence> mFragmentTitle = new ArrayList<>();

    /** 当前显示的 Fragment */
    private F mShowFragment;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments off screen are held at STARTED and
        // only the primary one reaches RESUMED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        // Returns the stored instance, and the superclass asks for it only when its fragment
        // manager has no fragment tagged for this position.
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Null when the page was added without a title.
        return mFragmentTitle.get(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Reference comparison, so the field is updated only when the primary page changes. The
        // cast is unchecked because the object is whatever the superclass instantiated for that
        // position.
        if (getShowFragment() != object) {
            // 记录当前的 Fragment 对象
            mShowFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        // Both lists are appended together so a page's fragment and title keep the same index. A
        // ViewPager that is already attached only sees new pages after notifyDataSetChanged.
        mFragmentSet.add(fragment);
        mFragmentTitle.add(title);
    }

    /**
     * 获取当前的 Fragment
     */
    public F getShowFragment() {
        // Null until the ViewPager first calls setPrimaryItem.
        return mShowFragment;
    }
}
