/*
 * Screen that collects a new family-tree entry and posts it with FamilyTreeAddApi. start opens it
 * for a result and runs the callback only when the screen finishes with RESULT_OK, which happens
 * after a successful request. Sex and birthday come from dialogs that write into tvSex and the
 * birthday field. The family comes from FamilySelectActivity through FamilySelectHandler, which
 * sets selectedFamilyId and tvFamilyName via the static accessors. showLunarPicker offers another
 * birthday picker whose confirm, cancel and lunar toggle are wired by LunarPickerLayout through
 * those accessors, sharing lunarType and timePicker.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyTreeAddApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.DateDialog;
import com.calroza.LYWristband.ui.dialog.SelectDialog;
import com.ly.library_base.BaseDialog;

import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 添加家庭图谱
 */
public class FamilyTreeAddActivity extends AppActivity {
    private static final String TAG = FamilyTreeAddActivity.class.getSimpleName();
    public static void start(BaseActivity activity, String from, OnSuccessCallback callback) {

        Intent intent = new Intent(activity, FamilyTreeAddActivity.class);
        intent.putExtra(EXTRA_FROM ,from);
        // The callback may be null and is then skipped. It is also skipped when the user backs out
        // or the request fails, since only the success path sets RESULT_OK.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                callback.onSuccess();
            }
        });
    }
    //编辑框
    private EditText etFamilyTreeName;
    private EditText etFather;
    private EditText etMother;
    private EditText etName;

    //文本框
    private TextView tvFamilyName;//选择关联家庭
    private TextView tvBirthday;
    private TextView tvSex;

    //参数
    private String birthday;
    /**
     * Extra key shared by start() and initData, so both must use this constant.
     */
    private static final String EXTRA_FROM = "from";
    /**
     * Stays 0 until a family is picked; submitForm treats 0 as no selection.
     */
    private int selectedFamilyId;
    private String fromSource;
    /**
     * Sex codes sent with the request: the label 男 maps to maleCode and any other non-empty label
     * maps to femaleCode.
     */
    private final int maleCode = 1;
    private final int femaleCode = 2;

    /**
     * 1 for the solar calendar and 2 for lunar. The picker opens in lunar mode only when this is
     * 2, and the lunar check box keeps it in step.
     */
    private int lunarType = 1;

    /**
     * Built in showLunarPicker and read by LunarPickerLayout's listeners, which only run on clicks
     * after this has been assigned.
     */
    private TimePickerView timePicker;



    @Override
    public void initData() {
        this.fromSource = getString(EXTRA_FROM);
    }

    @Override
    public void initView() {
        etFamilyTreeName = findViewById(R.id.et_family_tree_name);
        tvSex = findViewById(R.id.tv_sex);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvFamilyName = findViewById(R.id.tv_family_name);
        etFather = findViewById(R.id.et_fater);
        etMother = findViewById(R.id.et_mother);
        etName = findViewById(R.id.et_name);
        setOnClickListener(
                R.id.btn_commit,
                R.id.v_sex,
                R.id.v_birthday,
                R.id.v_family_name
        );

    }

    @Override
    public int getLayoutId() {
        return R.layout.family_tree_add_activity;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                submitForm();
                break;
            case R.id.v_sex:
                showSexDialog();
                break;
            case R.id.v_birthday:
                showBirthdayDialog();
                break;
            case R.id.v_family_name:
                // Opens the family list. FamilySelectHandler writes the chosen id and name back
                // here, and a cancel leaves the previous choice as it was.
                FamilySelectActivity.launchForResult(this, selectedFamilyId,
                        2,
                        new FamilySelectHandler(this));
                break;
        }
    }

    private void submitForm() {
        // Checks run in form order and stop at the first gap, so only one toast shows at a time;
        // only the two name fields shake.
        if (etFamilyTreeName.getText().toString().length() == 0) {
            etFamilyTreeName.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请填写家庭图谱名称");
            return;
        }
        if (selectedFamilyId == 0) {
            toast("请选择关联家庭");
            return;
        }
        if (etName.getText().toString().length() == 0) {
            etName.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请填写本人姓名");
            return;
        }
        String sex = tvSex.getText().toString();
        if (StringUtils.isEmpty(sex)) {
            toast("请选择性别");
            return;
        }
        // For example, 男 gives 1 and 女 gives 2.
        Integer sexV = null;
        if (!StringUtils.isEmpty(sex)) {
            sexV = "男".equals(sex) ? maleCode : femaleCode;
        }

        // Parent names are sent as typed, possibly empty. birthday stays null if no date was ever
        // picked.
        EasyHttp.post(this)
                .api(new FamilyTreeAddApi()
                        .setFamilyId(selectedFamilyId)
                        .setName(etName.getText().toString())
                        .setFamilyTreeName(etFamilyTreeName.getText().toString())
                        .setSex(sexV)
                        .setFatherName(etFather.getText().toString())
                        .setMotherName(etMother.getText().toString())
                        .setBirthday(birthday))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // RESULT_OK is what makes start() run its OnSuccessCallback.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void showBirthdayDialog(){
        Calendar calendar = Calendar.getInstance();
        String currentDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        // Only the year is moved, so the earliest selectable date is today's month and day in
        // 1900, and the latest is today.
        calendar.set(Calendar.YEAR, 1900);
        String minDate = TimeSUtils.getYMDDateFormat().format(calendar.getTime());
        new DateDialog.Builder(this)
                .setTitle("出生日期")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setDateRange(minDate, currentDate)
                .setDate(tvBirthday.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"))
                .setListener(new DateDialog.OnListener() {

                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // Builds the zero-padded yyyy-MM-dd form that is sent with the request.
                        // For example, day 7 of month 3 in 1990 gives 1990-03-07. The label shows
                        // the TimeSUtils.formatDate version instead.
                        birthday = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
                        tvBirthday.setText(TimeSUtils.formatDate(birthday));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                })
                .show();
    }

    private void showSexDialog(){
        int defaultIndex = 0;
        // Preselects index 1 only when the label already reads 女; an empty label or 男 starts at
        // index 0.
        String defaultSex = tvSex.getText().toString();
        if("女".equals(defaultSex)){
            defaultIndex = 1;
        }
        new SelectDialog.Builder(this)
                .setTitle("请选择你的性别")
                .setList("男", "女")
                .setSingleSelect()
                .setSelect(defaultIndex)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        // Each entry overwrites the label, so if the map holds more than one
                        // entry, the last one iterated is kept.
                        for (Integer index : data.keySet()) {
                            String text = data.get(index);
                            tvSex.setText(text);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private void showLunarPicker(){
        // A null or badly formed birthday makes parse throw, and the picker then opens on the
        // current date.
        Date date = null;
        try {
            date = TimeSUtils.getYMDDateFormat().parse(birthday);
        } catch (Exception e){
            date = new Date();
            LogUtils.e(TAG, e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and the range runs from 1 January 1900
        // to now.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();

        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date1, v) -> onDatePicked(date1, v))
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .isCyclic(true)
                .setLunarCalendar(lunarType == 2)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new LunarPickerLayout(this))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(0xFFFF0000)
                .build();
        timePicker.show();
    }

    private void onDatePicked(Date date, View v){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month that is padded into
        // the string.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        birthday = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        refreshBirthdayText();
    }

    private void refreshBirthdayText(){
        tvBirthday.setText(TimeSUtils.formatDate(birthday));
    }

    //供选择家庭与农历选择器回调使用
    public static int setSelectedFamilyId(FamilyTreeAddActivity activity, int selectedFamilyId) {
        activity.selectedFamilyId = selectedFamilyId;
        return selectedFamilyId;
    }

    public static TextView getTvFamilyName(FamilyTreeAddActivity activity) {
        return activity.tvFamilyName;
    }

    public static int getLunarType(FamilyTreeAddActivity activity) {
        return activity.lunarType;
    }

    /**
     * Only updates the field. The open picker is switched separately by the check box listener
     * calling setLunarCalendar.
     */
    public static int setLunarType(FamilyTreeAddActivity activity, int lunarType) {
        activity.lunarType = lunarType;
        return lunarType;
    }

    /**
     * Null until showLunarPicker has run.
     */
    public static TimePickerView getTimePicker(FamilyTreeAddActivity activity) {
        return activity.timePicker;
    }

    /**
     * Implemented by callers of start and called once per successful add.
     */
    public interface OnSuccessCallback {

        void onSuccess();
    }

}
