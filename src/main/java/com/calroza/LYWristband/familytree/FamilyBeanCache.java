/*
 * Process-wide singleton that keeps the last tree given to put and looks up its members by node
 * id. load searches depth-first from the root, checking each node, then its spouse, then its
 * children in list order. It calls the listener at once with the first match, or with the root
 * when nothing matches. Until put has stored a root, load never calls back.
 */
package com.calroza.LYWristband.familytree;

import com.calroza.LYWristband.entity.familytree.FamilyBean;

/**
 * 家族树缓存：保存最近一次加载的整棵树，按节点 id 取出其中的成员（含配偶）
 */
public final class FamilyBeanCache {

    private static final FamilyBeanCache INSTANCE = new FamilyBeanCache();

    private FamilyBean mRoot;

    private FamilyBeanCache() {
    }

    public static FamilyBeanCache getInstance() {
        return INSTANCE;
    }

    public void put(FamilyBean root) {
        mRoot = root;
    }

    public FamilyBean getRoot() {
        return mRoot;
    }

    /**
     * 回调 id 对应的节点；树中没有该节点时回调整棵树的根
     */
    public void load(String id, OnLoadListener listener) {
        // With no stored tree the listener is not called at all, so a caller waiting on it gets no
        // answer.
        if (mRoot == null) {
            return;
        }
        FamilyBean node = find(mRoot, id);
        listener.onLoad(node != null ? node : mRoot);
    }

    /**
     * A null id returns null, so load then falls back to the root; a spouse's own node id is
     * checked, but the spouse is not searched further, so members reachable only through a spouse
     * are never found.
     */
    private static FamilyBean find(FamilyBean bean, String id) {
        if (id == null || bean == null) {
            return null;
        }
        if (id.equals(bean.getNodeId())) {
            return bean;
        }
        if (bean.getSpouse() != null && id.equals(bean.getSpouse().getNodeId())) {
            return bean.getSpouse();
        }
        if (bean.getChildren() != null) {
            for (FamilyBean child : bean.getChildren()) {
                FamilyBean found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface OnLoadListener {
        void onLoad(FamilyBean node);
    }
}
