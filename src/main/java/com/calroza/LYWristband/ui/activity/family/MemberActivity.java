/*
 * Shows one family member's details and lets the viewer call, remove or change the role of that
 * member, depending on the viewer's own role. Role codes are 1 creator, 2 admin and 3 plain
 * member, as setMemberTypeView labels them. start passes the family id, the viewer's role and the
 * serialized member in the intent, and maps this screen's result code back onto an OnListener.
 * Removal and role changes both go through FamilyMemberEditApi; a removal finishes with
 * RESULT_DEL, while a role change keeps the screen open with RESULT_EDIT.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.entity.family.FamilyMemberDTO;
import com.calroza.LYWristband.http.api.FamilyMemberEditApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MemberTypeSelectDialog;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.calroza.LYWristband.utils.StringSUtils;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

public class MemberActivity extends AppActivity {

    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";
    private static final String INTENT_KEY_IN_MEMBER = "member";
    private static final String INTENT_KEY_IN_MY_MEMBER_TYPE = "my_member_type";
    /**
     * Custom result codes read by the callback in start; any other code, such as the cancelled
     * result from pressing back, triggers neither listener method.
     */
    private static final int RESULT_DEL = 1;
    private static final int RESULT_EDIT = 2;

    private int familyId;
    private int myMemberType;
    private FamilyMemberDTO memberDTO;

    private ImageView mIconView;
    private TextView mMemberNameView;
    private TextView mInviteMemberNameView;
    private TextView mMemberIdView;
    private TextView mMemberTypeView;
    private TextView mMemberMobileView;
    private Button mDelButton;

    @Log
    public static void start(BaseActivity activity, int familyId, int myMemberType, FamilyMemberDTO memberDTO, OnListener listener) {
        Intent intent = new Intent(activity, MemberActivity.class);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        intent.putExtra(INTENT_KEY_IN_MEMBER, memberDTO);
        intent.putExtra(INTENT_KEY_IN_MY_MEMBER_TYPE, myMemberType);
        // Runs when this screen finishes; with a null listener the result is simply ignored.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            switch (resultCode) {
                case RESULT_DEL:
                    listener.onDelSucc();
                    break;
                case RESULT_EDIT:
                    listener.onEditSucc();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_activity;
    }

    @Override
    protected void initView() {
        mIconView = findViewById(R.id.iv_icon);
        mMemberNameView = findViewById(R.id.tv_member_name);
        mInviteMemberNameView = findViewById(R.id.tv_invite_member_name);
        mMemberIdView = findViewById(R.id.tv_member_id);
        mMemberTypeView = findViewById(R.id.tv_member_type);
        mMemberMobileView = findViewById(R.id.tv_member_mobile);
        mDelButton = findViewById(R.id.btn_del);

        setOnClickListener(R.id.v_member_mobile, R.id.v_member_type, R.id.btn_del);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                delMemberDialog();
                break;
            case R.id.v_member_mobile:
                call();
                break;
            case R.id.v_member_type:
                showMemberTypeDialog();
                break;
            default:
                break;
        }
    }

    private void delMemberDialog() {
        new MessageDialog.Builder(this)
                .setTitle("移除成员")
                .setMessage("是否确定移除该成员")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        delMember();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void delMember() {
        // type 0 removes the member from the family
        EasyHttp.post(this)
                .api(new FamilyMemberEditApi().setFamilyId(familyId).setMemberId(memberDTO.getMemberId()).setType(0))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        ToastUtils.showShort("移除成功");
                        // Setting the result before finish lets the callback in start invoke
                        // onDelSucc on the caller.
                        setResult(RESULT_DEL);
                        finish();
                    }
                });
    }

    private void showMemberTypeDialog(){
        // Only the creator (role 1) may change roles; for anyone else, tapping the role row does
        // nothing.
        if(myMemberType != 1){
            return;
        }

        // The dialog preselects index 1 for an admin (role 2) and index 0 for every other role, so
        // a member with role 3 opens with index 0 chosen.
        int selectIndex = memberDTO.getMemberType() == 2 ? 1 : 0;
        new MemberTypeSelectDialog.Builder(MemberActivity.this)
                .setList()
                .setSingleSelect()
                .setSelect(selectIndex)
                .setConfirm("确定")
                .setListener(new MemberTypeSelectDialog.OnListener<Integer>() {
                    @Override
                    public void onSelected(BaseDialog dialog, Integer data) {
                        // Skips the request when the chosen role equals the current one, so an
                        // unchanged choice sends nothing.
                        if(memberDTO == null || data == memberDTO.getMemberType()){
                            return;
                        }
                        editMemberType(data);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void editMemberType(int type){
        EasyHttp.post(this)
                .api(new FamilyMemberEditApi().setFamilyId(familyId).setMemberId(memberDTO.getMemberId()).setType(type))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Updates the held DTO too, so a second role change compares against the
                        // new role. The screen stays open, so the result is only delivered once
                        // the user leaves, and a later removal replaces it with RESULT_DEL.
                        memberDTO.setMemberType(type);
                        setMemberTypeView(type);
                        ToastUtils.showShort("修改成功");
                        setResult(RESULT_EDIT);
                    }
                });
    }

    @Override
    protected void initData() {
        // Missing extras default to family id 0 and role 3, the most limited role, so the viewer
        // gets no role editing, no dialing and no delete button.
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID, 0);
        myMemberType = getInt(INTENT_KEY_IN_MY_MEMBER_TYPE, 3);
        memberDTO = (FamilyMemberDTO) getSerializable(INTENT_KEY_IN_MEMBER);
        // Without a member there is nothing to fill in, so the views keep their layout defaults.
        if (memberDTO == null) {
            return;
        }
        GlideApp.with(getContext()).load(memberDTO.getMemberImg())
                .apply(new RequestOptions()
                        .error(R.drawable.default_head_portrait))
                .circleCrop()
                .into(mIconView);
        mMemberNameView.setText(memberDTO.getMemberName());
        mInviteMemberNameView.setText(memberDTO.getMsg());
        mMemberIdView.setText("" + memberDTO.getMemberId());
        setMemberTypeView(memberDTO.getMemberType());
        // The label shows the number through convertSafePhone, while call() dials the raw number.
        mMemberMobileView.setText(StringSUtils.convertSafePhone(memberDTO.getMobile()));

        // The signed-in member's id is read from MMKV under SP_MEMBER_ID, defaulting to 0.
        int selfId = MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0);
        if (selfId != memberDTO.getMemberId()) {
            // The delete button appears only for someone other than the viewer, and only when the
            // viewer is the creator or an admin looking at a plain member; for example, an admin
            // viewing another admin sees no button.
            if (myMemberType == 1 || (myMemberType == 2 && memberDTO.getMemberType() == 3)) {
                mDelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setMemberTypeView(int memberType){
        // Unknown role codes leave the label's previous text in place.
        switch (memberType) {
            case 1:
                mMemberTypeView.setText("家庭创建者");
                break;
            case 2:
                mMemberTypeView.setText("管理员");
                break;
            case 3:
                mMemberTypeView.setText("成员");
                break;
            default:
                break;
        }
    }

    private void call() {
        // Plain members cannot start a call; other roles open the dialer with the member's number.
        if (myMemberType == 3) {
            return;
        }
        PhoneUtils.dial(memberDTO.getMobile());
    }

    /**
     * Implemented by the screen that opens this one, to learn whether the member was removed or
     * had a role change.
     */
    public interface OnListener {
        void onDelSucc();
        void onEditSucc();
    }
}
