/*
 * Shows a family tree fetched from the server around a focus node and lets the user edit a node,
 * add a relative or refocus on a node from a popup menu. loadTree posts NodeListApi with the tree
 * id and the focus id. renderTree turns the nested NodeResponse into FamilyBean nodes through
 * buildTree, caches the result in FamilyBeanCache and highlights the focus node. focusId and
 * rootId are shared state, and 0 means unset. They are written during conversion, by menu actions
 * and by the location button, and each such change is followed by loadTree.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.familytree.FamilyBean;
import com.calroza.LYWristband.entity.familytree.NodeResponse;
import com.calroza.LYWristband.http.api.NodeListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.popup.ListXPopup;
import com.calroza.LYWristband.widget.NewFamilyTreeView;
import com.lxj.xpopup.XPopup;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.familytree.FamilyBeanCache;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 家族树
 */
public class FamilyTreeActivity extends AppActivity {
    private static final String TAG = FamilyTreeActivity.class.getSimpleName();

    /**
     * Launch-intent keys; the auth value is read from the intent again with getInt each time it is
     * needed.
     */
    private static final String FAMILY_TREE_ID_KEY = "family_tree_id";
    private static final String FAMILY_TREE_NAME_KEY = "family_tree_name";
    private static final String FAMILY_ID_KEY = "family_id";
    private static final String FAMILY_NAME_KEY = "family_name";

    private static final String FAMILY_AUTH_KEY = "family_auth";

    private long familyTreeId;
    private String familyTreeName;

    private int familyId;
    private String familyName;
    private NewFamilyTreeView treeView;

    /**
     * Set from the node whose type is -2 in the latest response; 0 until one arrives.
     */
    private long rootId;  //根节点
    /**
     * Sent as the request's node id; 0 means no id is sent.
     */
    private long focusId;  //焦点的id

    /**
     * 启动家族树页面
     */
    public static void startActivity(Context context, long familyTreeId, String familyTreeName, int familyId, String familyName, int auth) {
        Intent intent = new Intent(context, FamilyTreeActivity.class);
        intent.putExtra(FamilyTreeActivity.FAMILY_TREE_ID_KEY, familyTreeId);
        intent.putExtra(FamilyTreeActivity.FAMILY_TREE_NAME_KEY, familyTreeName);
        intent.putExtra(FamilyTreeActivity.FAMILY_ID_KEY, familyId);
        intent.putExtra(FamilyTreeActivity.FAMILY_NAME_KEY, familyName);
        intent.putExtra(FamilyTreeActivity.FAMILY_AUTH_KEY, auth);
        context.startActivity(intent);
    }

    /**
     * Called with the edit screen's result; familyTreeId stays the same, and the new family id and
     * name feed later menu actions.
     */
    private void updateInfo(String familyTreeName, int familyId, String familyName) {
        this.familyTreeName = familyTreeName;
        setTitle(familyTreeName);
        this.familyId = familyId;
        this.familyName = familyName;
    }

    private void highlightNode(FamilyBean familyBean) {
        treeView.highlight(familyBean);
    }

    /**
     * 设置焦点节点并刷新
     */
    private void setFocusNodeFirst(FamilyBean node) {
        // The focus is replaced only when none is set or the node is the root. Example: focusId 0
        // and node "57" gives 57, but focusId 12 with a non-root node stays 12. An id that fails
        // to parse is logged and the old value is kept.
        if (focusId == 0 || node.getNodeId().equals(rootId + "")) {
            try {
                focusId = Long.parseLong(node.getNodeId());
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, e);
            }
        }
        /** 设置为第一个 不进行find*/
        treeView.setFirst(true);
        loadTree();
    }

    private void onMenuAction(FamilyBean root, int action, String title) {
        // action is the menu position: 0 edit, 1 add, and 2 refocus, which exists only when the
        // three-item menu was shown.
        switch (action) {
            case 0:
                NodeEditActivity.start(this, GsonUtils.toJson(root), familyId, getInt(FAMILY_AUTH_KEY), new NodeEditActivity.OnResultListener() {
                    @Override
                    public void onSaved() {
                        loadTree();
                    }

                    @Override
                    public void onDeleted() {
                        // tt stays 0 if the id cannot be parsed, so the focus is then cleared only
                        // if it was already 0.
                        long tt = 0;
                        try {
                            tt = Long.parseLong(root.getNodeId());
                        } catch (Exception ignored) {
                        }
                        if (focusId == tt) {
                            focusId = 0;
                        }
                        loadTree();
                    }
                });
                break;
            case 1:
                // Users with auth value 3 get a toast and cannot add.
                if (!checkAddPermission(true)) return;
                // Ids go through parseId, so an empty spouse id (stored as "" when there is none)
                // or any non-numeric id becomes 0. After a save, the clicked node becomes the
                // focus under setFocusNodeFirst's rules.
                NodeAddActivity.start(this, parseId(root.getNodeId()), familyId,
                        parseId(root.getFatherId()), parseId(root.getMotherId()), parseId(root.getSpouseId()), () -> setFocusNodeFirst(root));
                break;
            case 2:
                try {
                    focusId = Long.parseLong(root.getNodeId());
                } catch (NumberFormatException e) {
                    LogUtils.e(TAG, e);
                }
                // Refocusing on the root clears the focus, so the next request carries no node id.
                if (focusId == rootId) {
                    focusId = 0;
                }
                /** 设置为第一个 不进行find*/
                treeView.setFirst(true);
                loadTree();

                break;
        }
    }

    private void showNodeMenu(FamilyBean root, View anchor, int x, int y) {
        // With a non-root focus set, the relations item is offered only on the root node. Example:
        // focusId 0 gives three items on every node.
        String[] menuItems =
                focusId != 0 && !root.getNodeId().equals(rootId + "") ? new String[]{"编辑", "添加"}
                        : new String[]{"编辑", "添加", "他的关系"};

        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .hasStatusBar(false)
                .isLightStatusBar(true)
                .isViewMode(false)
                .atView(anchor)
                .asCustom(new ListXPopup(getContext())
                        .setItems(menuItems)
                        .setOnSelectListener((position, title) -> onMenuAction(root, position, title)))
                .show();
    }

    private FamilyBean toFamilyBean(NodeResponse.DataDTO data, boolean isSpouse) {
        // Type -1 and -2 mark the focus and root nodes, so converting a response overwrites these
        // fields as a side effect.
        if (data.getType() == -1) { //设置了 focusid
            focusId = data.getTdId();
        } else if (data.getType() == -2) {
            rootId = data.getTdId();
        }
        FamilyBean node = new FamilyBean();
        node.setNodeId(data.getTdId() + "");
        node.setFatherId(data.getFId() + "");
        node.setMemberImg(data.getIcon());
        node.setBirthday(data.getBirthday());
        node.setCall(data.getRemarkTitle());
        node.setShowTitle(data.getShowTitle());
        node.setName(data.getName());
        node.setMemberId(data.getMemberId());
        node.setDid(data.getDid());
        node.setMotherId(data.getMId() + "");
        // A PId of 0 becomes an empty spouse id rather than "0".
        node.setSpouseId(data.getPId() == 0 ? "" : data.getPId() + "");
        node.setSex(data.getSex() + "");
        node.setIsSpouse(isSpouse ? 1 : 0);
        node.setIsAlive(data.getIsAlive());
        node.setType(data.getType());
        node.setCTdId(data.getCTdId());
        node.setDeathDate(data.getDeathDate()); //将时间存入
        return node;
    }

    /**
     * Returns 0 for null or unparsable input instead of throwing; a number-format failure is also
     * logged.
     */
    private long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, e);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private void loadTree() {
        /** 焦点与根节点一致时不传焦点 */
        if (focusId == rootId) {
            focusId = 0;
        }
        // A focus equal to the root was cleared just above, so only a non-root focus is sent as
        // node id; otherwise null is sent.
        EasyHttp.post(this)
                .api(new NodeListApi().setFamilyTreeId(familyTreeId).setNodeId(focusId == 0 ? null : focusId))
                .request(new OnHttpListener<HttpData<List<NodeResponse>>>() {
                    @Override
                    public void onSucceed(HttpData<List<NodeResponse>> result) {
                        // An empty or null response leaves the current tree as it is; only the
                        // first top-level node is rendered.
                        if (result == null || result.getData() == null || result.getData().size() == 0)
                            return;
                        renderTree(result.getData().get(0));
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 隐藏节点
     */
    private void markHidden(FamilyBean root) {
        root.setCTdId(-1); //标记 -1 跳过本次循环
        // The spouse is marked too, so a couple is hidden together.
        if (root.getSpouse() != null)
            root.getSpouse().setCTdId(-1);
    }

    /**
     * Recursion starts at level 0 from renderTree. Children are built only while level is below 4,
     * and a host at level 2 with isDeleted 0 is hidden without building its children. A node at
     * level 4 or deeper that has children is hidden instead.
     */
    private FamilyBean buildTree(NodeResponse nodeResponse, int level) {
        FamilyBean root = null;
        if (nodeResponse.getHost() != null) {
            root = toFamilyBean(nodeResponse.getHost(), false);
        }
        if (nodeResponse.getSpouse() != null) {
            root.setSpouse(toFamilyBean(nodeResponse.getSpouse(), true));
        }

        // Every node gets a non-null children list, which stays empty for leaves and hidden nodes.
        ArrayList<FamilyBean> children = new ArrayList<>();
        root.setChildren(children);

        if (nodeResponse.getChildren() != null && nodeResponse.getChildren().size() > 0) {
            //当层级大于 3 层时 进行隐藏
            if (level < 4) { //3层
                //在第2层且 isDeleted 为 0 时不展示其 children
                if (nodeResponse.getHost().getIsDeleted() == 0 && (level == 2)) {
                    markHidden(root);
                } else {
                    for (int i = 0; i < nodeResponse.getChildren().size(); i++) {
                        children.add(buildTree(nodeResponse.getChildren().get(i), level + 1));
                    }
                }
            } else {
                markHidden(root);
            }
        }
        return root;
    }

    private void renderTree(NodeResponse children) {
        // Converting the response also updates focusId and rootId from the nodes marked -1 and -2.
        FamilyBean root = buildTree(children, 0);
        /* 缓存树 */
        FamilyBeanCache.getInstance().put(root);
        //未设置焦点时以当前根节点为焦点
        if (focusId == 0 && rootId == 0 && root != null) {
            // When the response marked neither focus nor root, the top node becomes the focus.
            try {
                focusId = Long.parseLong(root.getNodeId());
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, e);
            }
        }
        /* 无焦点时加载根节点 否则加载焦点 */
        FamilyBeanCache.getInstance().load(focusId == 0 ? (rootId + "") : focusId + "", this::highlightNode);
        // These view settings and the click listener are applied again after every load.
        treeView.setFirst(true);
        treeView.setShowBottomSpouse(true);
        treeView.setOnFamilyClickListener((node, anchor, x, y) -> {
            showNodeMenu(node, anchor, x, y);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_tree_activity;
    }

    @Override
    public void initView() {
        treeView = (NewFamilyTreeView) findViewById(R.id.familyTreeView);
        setOnClickListener(R.id.iv_location);
    }

    @Override
    public void initData() {
        // focusId and rootId start at 0, so the first request carries no node id.
        familyTreeId = getLong(FAMILY_TREE_ID_KEY);
        setTitle(getString(FAMILY_TREE_NAME_KEY));

        familyTreeName = getString(FAMILY_TREE_NAME_KEY);
        familyId = getInt(FAMILY_ID_KEY);
        familyName = getString(FAMILY_NAME_KEY);
        loadTree();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean checkAddPermission(boolean toastError) {
        // Auth value 3 is the only value that blocks adding.
        if (getInt(FAMILY_AUTH_KEY) == 3) {
            if (toastError) {
                ToastUtils.showShort("你没有权限不可添加人员");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                //重置
                focusId = rootId = 0;
                // Both ids are cleared, so the next response sets root and focus again from
                // scratch.
                treeView.setFirst(true);
                loadTree();
                break;
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // The edit screen's result updates the title and the family fields used by later add and
        // edit actions.
        FamilyTreeEditActivity.startForResult(this, familyTreeId, familyTreeName, familyId, familyName, getInt(FAMILY_AUTH_KEY), (familyTreeName, familyId, familyName) -> {
            updateInfo(familyTreeName, familyId, familyName);
        });
    }
}
