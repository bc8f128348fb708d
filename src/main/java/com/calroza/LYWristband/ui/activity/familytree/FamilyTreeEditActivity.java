/*
 * Edits one family tree: the name field saves itself to the server shortly after each change, a
 * picker can move the tree to another family, and the title bar's right action deletes it.
 * startForResult packs the tree id, name, family and an auth value into extras, and initData
 * copies them into fields. Each successful save writes a RESULT_OK intent that the launcher's
 * callback unpacks. FamilyTreeEditSelectListener reaches the private family id, label and save
 * routine through the static accessors at the bottom. The auth value gates actions: only 1 may
 * change family or delete, and 3 may not rename.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyTreeDelApi;
import com.calroza.LYWristband.http.api.FamilyTreeEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseDialog;
import com.ly.library_base.BaseActivity;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;

/**
 * 描    述：编辑家族图谱页面
 */
public class FamilyTreeEditActivity extends AppActivity {

    private static final String TAG = FamilyTreeEditActivity.class.getSimpleName();
    /**
     * These keys serve both the launching intent and the result intent, so the callback in
     * startForResult reads results under the same names it sent.
     */
    private static final String EXTRA_FAMILY_TREE_NAME = "family_tree_name";
    private static final String EXTRA_FAMILY_ID = "family_id";
    private static final String EXTRA_FAMILY_NAME = "family_name";
    private static final String EXTRA_FAMILY_AUTH = "family_auth";
    private static final String EXTRA_FAMILY_TREE_ID="family_tree_id";

    private EditText nameEdit;
    private TextView familyNameView;
    private String familyTreeName;
    /**
     * The last non-blank text typed, starting as the name passed in; it supplies the first
     * character put back when the field is cleared.
     */
    private String lastSavedName;
    private int familyId;
    private int familyAuth;

    public interface ResultCallback {
        void onResult(String familyTreeName, int familyId, String familyName);
    }

    /**
     * The callback is skipped when null and fires only on RESULT_OK, which this activity sets only
     * after a save succeeds or when the name is cleared; a missing family id reads as 0.
     */
    public static void startForResult(BaseActivity context, long familyTreeId, String familyTreeName, int familyId, String familyName, int authType, ResultCallback callback) {
        Intent it = new Intent(context, FamilyTreeEditActivity.class);
        it.putExtra(EXTRA_FAMILY_TREE_ID, familyTreeId);
        it.putExtra(EXTRA_FAMILY_TREE_NAME, familyTreeName);
        it.putExtra(EXTRA_FAMILY_ID, familyId);
        it.putExtra(EXTRA_FAMILY_NAME, familyName);
        it.putExtra(EXTRA_FAMILY_AUTH, authType);
        context.startActivityForResult(it, (resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                callback.onResult(
                        data.getStringExtra(EXTRA_FAMILY_TREE_NAME),
                        data.getIntExtra(EXTRA_FAMILY_ID, 0),
                        data.getStringExtra(EXTRA_FAMILY_NAME)
                );
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_tree_edit_activity;
    }

    @Override
    public void initView() {
        nameEdit = findViewById(R.id.et_name);
        familyNameView = findViewById(R.id.tv_family_name);

        setOnClickListener(R.id.v_family_name);
    }

    @Override
    public void initData() {
        familyId = getInt(EXTRA_FAMILY_ID);
        familyAuth = getInt(EXTRA_FAMILY_AUTH);
        familyTreeName = getString(EXTRA_FAMILY_TREE_NAME);
        lastSavedName = familyTreeName;
        // The text is set before the watcher is attached, so filling in the initial name does not
        // trigger a save.
        nameEdit.setText(familyTreeName);
        familyNameView.setText(getString(EXTRA_FAMILY_NAME));

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit schedules a save one second out; updateFamilyTreeName drops any save
                // still pending.
                updateFamilyTreeName(1000);
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_family_name) {
            // Moving the tree to another family needs auth value 1; any other value gets a toast
            // and the picker does not open.
            if(!checkAdminPermission(true)) return;
            FamilySelectActivity.launchForResult(this, familyId, 2, new FamilyTreeEditSelectListener(this));
        }

    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        showDeleteDialog();
    }

    /**
     * Passes only for auth value 1; with showToast false a caller could test silently, though
     * every call here passes true.
     */
    private boolean checkAdminPermission(boolean showToast) {
        if (familyAuth != 1) {
            if (showToast) {
                ToastUtils.showShort("你没有权限不能操作");
            }
            return false;
        }
        return true;
    }

    /**
     * Looser than checkAdminPermission: any value except 3 passes, so values other than 1 and 3
     * may rename but may neither delete nor change family.
     */
    private boolean checkEditable(boolean showToast) {
        if (familyAuth == 3) {
            if (showToast) {
                ToastUtils.showShort("你没有权限不能操作");
            }
            return false;
        }
        return true;
    }

    private void showDeleteDialog() {
        new MessageDialog.Builder(this)
                .setTitle("提示弹窗")
                .setMessage("删除家庭图谱会导致所有信息丢失不可找回是否删除")
                .setConfirm(R.string.common_confirm).setCancel(R.string.common_cancel)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // deleteFamilyTree checks permission again, so the dialog itself opens for
                        // anyone.
                        deleteFamilyTree();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();

    }

    private void updateFamilyTreeName(long delayTime) {
        // A blank name is never sent. With last saved name "Oak", clearing the field puts back
        // "O"; that setText fires the watcher again, which saves "O" through the normal path, and
        // then this call posts the result. If there is no saved name, the field stays blank and
        // the blank text is posted as the result.
        if (StringUtils.isTrimEmpty(nameEdit.getText().toString())) {
            // keep at least the first character of the last saved name
            if (lastSavedName != null && !lastSavedName.isEmpty()) {
                nameEdit.setText(lastSavedName.substring(0, 1));
            }
            setResultData();
            return;
        }
        lastSavedName = nameEdit.getText().toString();
        // lastSavedName is already updated when this refuses, so a later clear restores from text
        // that was never saved.
        if(!checkEditable(true)) return;
        // Cancelling by the shared tag before posting means rapid typing leaves only the newest
        // delayed request, so one save follows a burst of edits.
        EasyHttp.cancel("editFamilyTree");
        EasyHttp.post(this).api(new FamilyTreeEditApi()
                .setFamilyId(familyId)
                .setFamilyTreeId(getLong(EXTRA_FAMILY_TREE_ID))
                .setFamilyTreeName(nameEdit.getText().toString()))
                .tag("editFamilyTree")
                .delay(delayTime)
                .request(new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        setResultData();
                    }
                });
    }

    /**
     * Builds the result from what is on screen, not from the extras: the current text, the current
     * family id and the label text. Each call replaces the previous result, so the last one wins.
     */
    private void setResultData() {
        if (nameEdit != null) {
            familyTreeName = nameEdit.getText().toString();
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_FAMILY_TREE_NAME, familyTreeName);
        resultIntent.putExtra(EXTRA_FAMILY_ID, familyId);
        resultIntent.putExtra(EXTRA_FAMILY_NAME, familyNameView.getText().toString());
        setResult(RESULT_OK, resultIntent);
    }

    private void deleteFamilyTree() {
        if (!checkAdminPermission(true)) return;
        EasyHttp.post(this).api(new FamilyTreeDelApi().setFamilyTreeId(this.getLong(EXTRA_FAMILY_TREE_ID)))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Any open FamilyTreeActivity is closed as well as this screen, since the
                        // tree it shows has just been deleted.
                        com.blankj.utilcode.util.ActivityUtils.finishActivity(FamilyTreeActivity.class);
                        FamilyTreeEditActivity.this.finish();
                    }
                });
    }

    // Accessors used by FamilyTreeEditSelectListener
    public static int setFamilyId(FamilyTreeEditActivity activity, int familyId) {
        // Only the field changes; the label is set separately through getFamilyNameView. The id is
        // returned as given.
        activity.familyId = familyId;
        return familyId;
    }

    public static TextView getFamilyNameView(FamilyTreeEditActivity activity) {
        return activity.familyNameView;
    }

    public static void requestNameUpdate(FamilyTreeEditActivity activity, long delayTime) {
        // Uses the same save path as typing, with the caller's delay, so the blank-name and
        // auth-value-3 checks still apply.
        activity.updateFamilyTreeName(delayTime);
    }


}
