/*
 * Loads a device's blood-pressure measurement schedule from the server and lets the user pick one
 * of four schemes, each shown as a header with a checkbox over a list of rows, then saves every
 * change back. initData requests the current settings. setData builds the four adapters, fills the
 * one matching the server's type, and only then attaches the switch listener. Header taps, the
 * switch and the time, week and count dialogs all end in commit. commit turns the selected
 * adapter's rows into day numbers and time strings and posts them. A successful save sets
 * RESULT_CHANGE, which start's callback turns into onChange.
 */
package com.calroza.LYWristband.ui.activity.blood;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodMonitorEntity;
import com.calroza.LYWristband.http.api.DeviceDataAppoinApi;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.AuthActivity;
import com.calroza.LYWristband.ui.adapter.blood.BloodMonitorAdapter;
import com.calroza.LYWristband.ui.dialog.SelectDialog;
import com.calroza.LYWristband.ui.dialog.TimeDialog;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.ly.library_widget.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BloodMonitorActivity extends AuthActivity {

    /**
     * Extra key for the device id; initData and commit both read it back with getInt when building
     * requests.
     */
    private static final String INTENT_KEY_IN_DID = "did";

    /**
     * Set as the result after a successful save; the callback registered in start only notifies
     * the listener for this code.
     */
    private static final int RESULT_CHANGE = 0x01;

    /**
     * The checkboxes, lists and adapters come in four parallel sets, one per scheme: no suffix is
     * scheme 1 and suffixes 2 to 4 are schemes 2 to 4, matching the values of type.
     */
    private SwitchButton mSwitchButton;
    private CheckBox mCheckBox;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private CheckBox mCheckBox4;

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;
    private RecyclerView mRecyclerView4;

    private BloodMonitorAdapter mBloodMonitorAdapter;
    private BloodMonitorAdapter mBloodMonitorAdapter2;
    private BloodMonitorAdapter mBloodMonitorAdapter3;
    private BloodMonitorAdapter mBloodMonitorAdapter4;

    /**
     * Twelve time rows from 08:00 to 19:00 that countDialog copies from when the custom scheme's
     * count grows; built in setData, so it is null until the settings request succeeds.
     */
    private List<BloodMonitorEntity> customItems;

    /**
     * Selected scheme, 1 to 4, in header order; stays 1 until setData copies the server's type.
     */
    private int type = 1;

    /**
     * Lets the caller react after the settings were saved on the server.
     */
    public interface OnListener {
        void onChange();
    }

    /**
     * listener may be null, in which case results are ignored; the member id is passed under its
     * own key and read back in initData.
     */
    public static void start(BaseActivity activity, int did, int selectMemberId, OnListener listener) {
        Intent intent = new Intent(activity, BloodMonitorActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra("now_member_auth", selectMemberId);


        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }

            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_monitor_activity;
    }

    @Override
    protected void initView() {
        mSwitchButton = findViewById(R.id.sb_switch);
        // When verify() fails the touch is consumed, so the switch cannot be toggled by touch;
        // otherwise the activity's own onTouchEvent result decides whether the switch still
        // receives it.
        mSwitchButton.setOnTouchListener((view, motionEvent) -> {
            if (verify()) {
                return super.onTouchEvent(motionEvent);
            }
            return true;
        });
        // The four headers reuse the same child ids, so each checkbox and text view is looked up
        // inside its own header view rather than on the activity.
        View headerView = findViewById(R.id.v_header);
        mCheckBox = headerView.findViewById(R.id.tv_select_checkbox);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);
        tvTitle.setText("正常人群");
        tvTitle = headerView.findViewById(R.id.tv_content);
        tvTitle.setText("建议血压正常用户每周测量一次，起床后测量");
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        headerView = findViewById(R.id.v_header2);
        mCheckBox2 = headerView.findViewById(R.id.tv_select_checkbox);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvTitle.setText("轻度异常人群");
        tvTitle = headerView.findViewById(R.id.tv_content);
        tvTitle.setText("建议高血压1级用户每周测量三天，每天起床后、入睡前测量");
        mRecyclerView2 = findViewById(R.id.recyclerview2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this));

        headerView = findViewById(R.id.v_header3);
        mCheckBox3 = headerView.findViewById(R.id.tv_select_checkbox);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvTitle.setText("重度异常人群");
        tvTitle = headerView.findViewById(R.id.tv_content);
        tvTitle.setText("建议高血压2级及低血压人群，每天起床后、午餐后、入睡前测量");
        mRecyclerView3 = findViewById(R.id.recyclerview3);
        mRecyclerView3.setLayoutManager(new LinearLayoutManager(this));

        headerView = findViewById(R.id.v_header4);
        mCheckBox4 = headerView.findViewById(R.id.tv_select_checkbox);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvTitle.setText("自定义方案");
        tvTitle = headerView.findViewById(R.id.tv_content);
        tvTitle.setText("自定义测量频率级提醒时间");
        mRecyclerView4 = findViewById(R.id.recyclerview4);
        mRecyclerView4.setLayoutManager(new LinearLayoutManager(this));

        // The four headers and the v_switch row all route to onClick.
        setOnClickListener(R.id.v_header, R.id.v_header2, R.id.v_header3, R.id.v_header4, R.id.v_switch);

    }

    /**
     * Attached only at the end of setData, so the setChecked call that restores the server state
     * there does not trigger a commit.
     */
    private void setListener() {
        //选中事件
        mSwitchButton.setOnCheckedChangeListener((button, isChecked) -> {
            // Turning on re-shows the remembered type, turning off hides all lists; commit runs in
            // both cases, sending status 1 with the scheme or status 2 alone.
            if (isChecked) {
                select(type);
            } else {
                reset();
            }
            commit();
        });
    }

    @Override
    public void onClick(View view) {
        // select can refuse (no permission or switch off) and leave type unchanged, so comparing
        // with oldType sends a save only when the selection really moved; tapping header 3 while
        // type is 3 sends nothing.
        int oldType = type;
        switch (view.getId()) {
            case R.id.v_header:
                select(1);
                break;
            case R.id.v_header2:
                select(2);
                break;
            case R.id.v_header3:
                select(3);
                break;
            case R.id.v_header4:
                select(4);
                break;
            case R.id.v_switch:
                if (verify()) {
                    // No commit here: toggling the switch fires its change listener, which
                    // commits, and type is unchanged so the check below also skips.
                    mSwitchButton.setChecked(!mSwitchButton.isChecked());
                }
                break;
            default:
                toast("错误类型");
                break;
        }
        if (type != oldType) {
            commit();
        }
    }

    @Override
    protected void initData() {
        setNowMemberAuth(getInt("now_member_auth", 0));

        // Index 0 is Monday through index 6 Sunday; getRepeatMode maps day number n to index n-1,
        // and weekDialog uses these labels directly.
        weekList.add("每周一");
        weekList.add("每周二");
        weekList.add("每周三");
        weekList.add("每周四");
        weekList.add("每周五");
        weekList.add("每周六");
        weekList.add("每周日");

        // Asks for the device's blood settings only; every adapter is created in setData once this
        // succeeds.
        EasyHttp.post(this)
                .api(new DeviceDataAppoinApi()
                        .setDid(getInt(INTENT_KEY_IN_DID))
                        .setAppoint("blood"))
                .request(new HttpCallback<HttpData<DeviceInfoEditApi>>(this) {

                    @Override
                    public void onSucceed(HttpData<DeviceInfoEditApi> data) {
                        setData(data.getData());
                    }

                });
    }

    private void setData(DeviceInfoEditApi item) {
        // Twelve entries, matching the 1 to 12 options offered by countDialog, so subList in that
        // dialog stays in range.
        customItems = new ArrayList<>();
        customItems.add(new BloodMonitorEntity(2, "测量时间1", "08:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间2", "09:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间3", "10:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间4", "11:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间5", "12:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间6", "13:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间7", "14:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间8", "15:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间9", "16:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间10", "17:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间11", "18:00"));
        customItems.add(new BloodMonitorEntity(2, "测量时间12", "19:00"));

        // Scheme 1 rows: index 0 is the repeat row (type 1), later rows are time rows (type 2);
        // only time rows react to taps.
        List<BloodMonitorEntity> list = new ArrayList<>();
        list.add(new BloodMonitorEntity(1, "重复方式", "每周一"));
        list.add(new BloodMonitorEntity(2, "测量时间1", "08:00"));
        mBloodMonitorAdapter = new BloodMonitorAdapter(list);
        mRecyclerView.setAdapter(mBloodMonitorAdapter);
        mBloodMonitorAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda reads the local list, which is the list handed to the adapter, so
            // positions match the rows shown.
            BloodMonitorEntity entity = list.get(position);
            if (entity.getType() == 2) {
                timeDialog(mBloodMonitorAdapter, position, entity);
            }
        });

        List<BloodMonitorEntity> list2 = new ArrayList<>();
        list2.add(new BloodMonitorEntity(1, "重复方式", "每周一，每周三，每周五"));
        list2.add(new BloodMonitorEntity(2, "测量时间1", "08:00"));
        list2.add(new BloodMonitorEntity(2, "测量时间2", "20:00"));
        mBloodMonitorAdapter2 = new BloodMonitorAdapter(list2);
        mRecyclerView2.setAdapter(mBloodMonitorAdapter2);
        mBloodMonitorAdapter2.setOnItemClickListener((adapter, view, position) -> {
            BloodMonitorEntity entity = list2.get(position);
            if (entity.getType() == 2) {
                timeDialog(mBloodMonitorAdapter2, position, entity);
            }
        });

        // Scheme 3 has no repeat row, so its time rows start at index 0 and its repeat-mode list
        // in commit comes out empty.
        List<BloodMonitorEntity> list3 = new ArrayList<>();

        list3.add(new BloodMonitorEntity(2, "测量时间1", "08:00"));
        list3.add(new BloodMonitorEntity(2, "测量时间2", "13:00"));
        list3.add(new BloodMonitorEntity(2, "测量时间3", "20:00"));
        mBloodMonitorAdapter3 = new BloodMonitorAdapter(list3);
        mRecyclerView3.setAdapter(mBloodMonitorAdapter3);
        mBloodMonitorAdapter3.setOnItemClickListener((adapter, view, position) -> {
            BloodMonitorEntity entity = list3.get(position);
            if (entity.getType() == 2) {
                timeDialog(mBloodMonitorAdapter3, position, entity);
            }
        });

        // Starts empty and is filled only when the server type is 4. Taps dispatch by row type: 1
        // opens the week picker, 2 the time picker, 3 the count picker.
        List<BloodMonitorEntity> list4 = new ArrayList<>();
        mBloodMonitorAdapter4 = new BloodMonitorAdapter(list4);
        mRecyclerView4.setAdapter(mBloodMonitorAdapter4);
        mBloodMonitorAdapter4.setOnItemClickListener((adapter, view, position) -> {
            BloodMonitorEntity entity = list4.get(position);
            switch (entity.getType()) {
                case 1:
                    weekDialog(mBloodMonitorAdapter4, position, entity);
                    break;
                case 2:
                    timeDialog(mBloodMonitorAdapter4, position, entity);
                    break;
                case 3:
                    countDialog(position, entity);
                    break;
                default:
                    break;
            }
        });


        DeviceInfoEditApi.DeviceIdBloodDTO deviceIdBloodDTO = item.getDeviceIdBlood();

        // Restores the switch before setListener runs, so this does not post anything.
        mSwitchButton.setChecked(deviceIdBloodDTO.getStatus() == 1);
        // Converts the server's day numbers into joined labels; an empty list yields an empty
        // string, which triggers the per-scheme defaults below.
        String content = getRepeatMode(deviceIdBloodDTO.getRepeatMode());

        switch (deviceIdBloodDTO.getType()) {
            case 1:
                // 第 0 项为重复方式
                mBloodMonitorAdapter.getItem(0).setContent(!StringUtils.isEmpty(content) ? content : "每周一");
                mBloodMonitorAdapter.setData(0, mBloodMonitorAdapter.getItem(0));

                // Server time i goes to row i+1 after the repeat row; extra times are dropped, so
                // scheme 1 with its single time row keeps only the first.
                for (int i = 0; i < deviceIdBloodDTO.getMeasureTime().size(); i++) {
                    String time = deviceIdBloodDTO.getMeasureTime().get(i);
                    if ((i + 1) < mBloodMonitorAdapter.getItemCount()) {
                        BloodMonitorEntity entity = mBloodMonitorAdapter.getItem((i + 1));
                        entity.setContent(time);
                        mBloodMonitorAdapter.setData((i + 1), entity);
                    }
                }
                break;
            case 2:
                mBloodMonitorAdapter2.getItem(0).setContent(!StringUtils.isEmpty(content) ? content : "每周一，每周三，每周五");
                mBloodMonitorAdapter2.setData(0, mBloodMonitorAdapter2.getItem(0));

                for (int i = 0; i < deviceIdBloodDTO.getMeasureTime().size(); i++) {
                    String time = deviceIdBloodDTO.getMeasureTime().get(i);
                    if ((i + 1) < mBloodMonitorAdapter2.getItemCount()) {
                        BloodMonitorEntity entity = mBloodMonitorAdapter2.getItem((i + 1));
                        entity.setContent(time);
                        mBloodMonitorAdapter2.setData((i + 1), entity);
                    }
                }
                break;
            case 3:
                // No repeat row here, so server time i maps straight to row i.
                for (int i = 0; i < deviceIdBloodDTO.getMeasureTime().size(); i++) {
                    String time = deviceIdBloodDTO.getMeasureTime().get(i);
                    BloodMonitorEntity entity = mBloodMonitorAdapter3.getItem(i);
                    entity.setContent(time);
                    mBloodMonitorAdapter3.setData(i, entity);
                }
                break;
            case 4:
                // Default days used when the server sent no repeat mode for the custom scheme.
                if (StringUtils.isEmpty(content)) {
                    content = "每周一，每周二，每周三，每周四，每周六，每周日";
                }
                list4.add(new BloodMonitorEntity(1, "重复方式", content));
                // With no stored times the custom list gets a count of 3 and three default rows;
                // otherwise the count row shows the number of stored times and one row is built
                // per time.
                if (deviceIdBloodDTO.getMeasureTime().size() == 0) {
                    list4.add(new BloodMonitorEntity(3, "每日测量次数", "3"));
                    list4.add(new BloodMonitorEntity(2, "测量时间1", "08:00"));
                    list4.add(new BloodMonitorEntity(2, "测量时间2", "09:00"));
                    list4.add(new BloodMonitorEntity(2, "测量时间3", "10:00"));

                } else {
                    list4.add(new BloodMonitorEntity(3, "每日测量次数", deviceIdBloodDTO.getMeasureTime().size() + ""));
                    for (int i = 0; i < deviceIdBloodDTO.getMeasureTime().size(); i++) {
                        String time = deviceIdBloodDTO.getMeasureTime().get(i);
                        BloodMonitorEntity entity = new BloodMonitorEntity(2, "测量时间" + (i + 1), time);
                        list4.add(entity);
                    }
                }
                mBloodMonitorAdapter4.setList(list4);
                break;
            default:
                break;
        }

        // Stored even when the switch is off, so switching on later re-selects this scheme through
        // the switch listener.
        this.type = deviceIdBloodDTO.getType();
        if (deviceIdBloodDTO.getStatus() == 1) {
            select(this.type);
        }

        setListener();
    }


    /**
     * 提交操作
     */
    private void commit() {
        // Status 1 means on and carries type, days and times; status 2 means off and sends status
        // only. Always reads the adapter of the current type, whichever list was edited.
        DeviceInfoEditApi.DeviceIdBloodDTO dto = new DeviceInfoEditApi.DeviceIdBloodDTO();
        if (mSwitchButton.isChecked()) {
            //开启
            dto.setStatus(1);
            dto.setType(type);

            List<Integer> modes = null;
            List<String> measures = null;
            // An unknown type leaves modes and measures null in the request.
            switch (type) {
                case 1:
                    modes = getRepeatModeList(mBloodMonitorAdapter);
                    measures = getMeasureTimeList(mBloodMonitorAdapter);
                    break;
                case 2:
                    modes = getRepeatModeList(mBloodMonitorAdapter2);
                    measures = getMeasureTimeList(mBloodMonitorAdapter2);
                    break;
                case 3:
                    modes = getRepeatModeList(mBloodMonitorAdapter3);
                    measures = getMeasureTimeList(mBloodMonitorAdapter3);
                    break;
                case 4:
                    modes = getRepeatModeList(mBloodMonitorAdapter4);
                    measures = getMeasureTimeList(mBloodMonitorAdapter4);
                    break;
                default:
                    break;
            }
            dto.setMeasureTime(measures);
            dto.setRepeatMode(modes);
        } else {
            //关闭
            dto.setStatus(2);
        }

        EasyHttp.post(this)
                .api(new DeviceInfoEditApi()
                        .setDid(getInt(INTENT_KEY_IN_DID))
                        .setDeviceIdBlood(dto))
                .request(new HttpCallback<HttpData<Integer>>(this) {

                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // Records the change so the caller's callback from start fires onChange
                        // when this screen returns.
                        setResult(RESULT_CHANGE);
                    }

                });
    }

    /**
     * Collects the time rows in list order; scheme 2's defaults give ["08:00", "20:00"].
     */
    private List<String> getMeasureTimeList(BloodMonitorAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (BloodMonitorEntity entity : adapter.getData()) {
            if (entity.getType() == 2) {
                list.add(entity.getContent());
            }
        }
        return list;
    }

    /**
     * Parses each repeat row into 1-based day numbers; scheme 2's default Monday, Wednesday,
     * Friday label gives [1, 3, 5].
     */
    private List<Integer> getRepeatModeList(BloodMonitorAdapter adapter) {
        List<Integer> list = new ArrayList<>();
        for (BloodMonitorEntity entity : adapter.getData()) {
            if (entity.getType() == 1) {
                list.addAll(getWeekSelectList(entity.getContent(), false));
            }
        }
        return list;
    }

    /**
     * 选择时间段
     */
    private void timeDialog(BloodMonitorAdapter adapter, int position, BloodMonitorEntity entity) {
        // Rows hold HH:mm, so ":00" is appended to give the dialog a seconds part, and
        // setIgnoreSecond keeps seconds out of the choice.
        new TimeDialog.Builder(this)
                .setTitle("测量时间")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setTime(entity.getContent() + ":00")
                .setIgnoreSecond()
                .setListener(new TimeDialog.OnListener() {

                    @Override
                    public void onSelected(BaseDialog dialog, int hour, int minute, int second) {
                        // Zero-pads both parts back to HH:mm, e.g. hour 7 and minute 5 give
                        // "07:05", then saves at once.
                        entity.setContent((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute);
                        adapter.setData(position, entity);
                        commit();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 每周
     */
    List<String> weekList = new ArrayList<>();

    /**
     * Joins labels with the full-width comma and trims the trailing one; [1, 3] gives the Monday
     * and Wednesday labels. A day number outside 1 to 7 makes weekList.get throw.
     */
    private String getRepeatMode(List<Integer> list) {
        String result = "";
        for (Integer integer : list) {
            result += weekList.get(integer - 1) + "，";
        }
        return result.length() > 0 ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Matches each weekday by substring, so the result is always in Monday to Sunday order
     * whatever the text order. flag true gives 0-based indices for the week dialog; false gives
     * the 1-based day numbers the server uses.
     */
    private List<Integer> getWeekSelectList(String content, boolean flag) {
        List<Integer> selectList = new ArrayList<>();
        int prefix = flag ? 0 : 1;
        if (content.indexOf("周一") != -1) {
            selectList.add(prefix + 0);
        }
        if (content.indexOf("周二") != -1) {
            selectList.add(prefix + 1);
        }
        if (content.indexOf("周三") != -1) {
            selectList.add(prefix + 2);
        }
        if (content.indexOf("周四") != -1) {
            selectList.add(prefix + 3);
        }
        if (content.indexOf("周五") != -1) {
            selectList.add(prefix + 4);
        }
        if (content.indexOf("周六") != -1) {
            selectList.add(prefix + 5);
        }
        if (content.indexOf("周日") != -1) {
            selectList.add(prefix + 6);
        }
        return selectList;
    }

    private void weekDialog(BloodMonitorAdapter adapter, int position, BloodMonitorEntity entity) {
        String content = entity.getContent();
        // Pre-selects the days found in the row's current text, using 0-based indices that line up
        // with weekList.
        new SelectDialog.Builder(this)
                .setTitle("测量次数")
                .setList(weekList)
                .setSelect(getWeekSelectList(content, true))
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        // Joins the chosen labels in key-set order and trims the trailing
                        // separator; this needs at least one chosen day, since an empty choice
                        // leaves nothing to trim.
                        Iterator<Integer> iterator = data.keySet().iterator();
                        String weeks = "";
                        while (iterator.hasNext()) {
                            weeks += data.get(iterator.next()) + "，";
                        }
                        weeks = weeks.substring(0, weeks.length() - 1);

                        entity.setContent(weeks);
                        adapter.setData(position, entity);
                        commit();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 测量次数
     */
    private void countDialog(int position, BloodMonitorEntity entity) {
        // Offers counts 1 to 12, the size of customItems.
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i);
        }
        new SelectDialog.Builder(this)
                .setTitle("测量次数")
                .setList(list)
                .setSingleSelect()
                .setSelect(0)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.common_confirm)
                .setListener(new SelectDialog.OnListener<Integer>() {

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, Integer> data) {
                        // With single select the map holds one entry; an unchanged count returns
                        // before touching rows or saving.
                        for (Integer i : data.keySet()) {
                            int count = data.get(i);
                            entity.setContent(count + "");
                            mBloodMonitorAdapter4.setData(position, entity);
                            // Excludes the repeat and count rows; five rows mean three time rows.
                            int listItemCount = mBloodMonitorAdapter4.getItemCount() - 2;
                            if (count == listItemCount) {
                                return;
                            }
                            List<BloodMonitorEntity> list = mBloodMonitorAdapter4.getData();
                            if (count < listItemCount) {
                                // Shrinks by deleting from the end down to index count+2; count 1
                                // on five rows removes indices 4 and 3, leaving repeat, count and
                                // one time.
                                for (int j = list.size() - 1; j >= count + 2; j--) {
                                    list.remove(j);
                                }

                            } else if (count > listItemCount) {
                                // Grows by appending template rows [listItemCount, count); going
                                // from 3 to 5 adds the 11:00 and 12:00 rows. These are the same
                                // objects held by customItems, so later edits to them change the
                                // template too.
                                list.addAll(customItems.subList(listItemCount, count));
                            }
                            // Refreshes the adapter with the resized list, then saves the new
                            // count's times.
                            mBloodMonitorAdapter4.setList(list);
                            commit();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                })
                .show();
    }

    /**
     * 选择类型
     */
    private void select(int t) {
        //判断会员权限
        if (!verify()) {
            return;
        }

        // Refuses with a toast while the switch is off, leaving type unchanged so onClick sends no
        // save.
        if (!mSwitchButton.isChecked()) {
            toast("请先打开血压测量开关，再进行操作");
            return;
        }

        type = t;
        // reset hides every list and unchecks every box first, so exactly one scheme is shown
        // after a valid type.
        reset();
        switch (type) {
            case 1:
                mCheckBox.setChecked(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCheckBox2.setChecked(true);
                mRecyclerView2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mCheckBox3.setChecked(true);
                mRecyclerView3.setVisibility(View.VISIBLE);
                break;
            case 4:
                mCheckBox4.setChecked(true);
                mRecyclerView4.setVisibility(View.VISIBLE);
                break;
            default:
                toast("类型错误");
                break;
        }
    }

    /**
     * Also used on its own when the switch is turned off, leaving all four lists hidden and no
     * checkbox checked.
     */
    private void reset() {
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView2.setVisibility(View.GONE);
        mRecyclerView3.setVisibility(View.GONE);
        mRecyclerView4.setVisibility(View.GONE);

        mCheckBox.setChecked(false);
        mCheckBox2.setChecked(false);
        mCheckBox3.setChecked(false);
        mCheckBox4.setChecked(false);
    }

}
