/*
 * Shows the "mine" tab for the wristband devices the user monitors. initData reads the stored
 * current device id and moreIndex fetches the device list; the answer decides whether the
 * empty-state stub or the content stub is inflated and shown. With devices present, setBanner
 * fills a gallery banner and opens on the stored device, and selectBanner copies that device's id,
 * phone and member auth into fields and persists the id under "SP_CURR_DID". The click handlers
 * then pass these fields to the unbind, monitor-setting, address-book and watch-number screens, so
 * they reflect whichever banner page was last selected.
 */
package com.calroza.LYWristband.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.TitleBarFragment;
import com.calroza.LYWristband.http.api.MoreIndexApi;
import com.calroza.LYWristband.http.api.MorePhoneApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.ScanActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorSettingActivity;
import com.calroza.LYWristband.ui.activity.device.UnbindActivity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.adapter.mine.MineDeviceAdapter;
import com.calroza.LYWristband.ui.dialog.WatchNumberDialog;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

/**
 *    desc   : 我的
 */
public final class MineFragment extends TitleBarFragment<MainActivity> {

    /**
     * Both stubs are inflated lazily, each at most once, by moreIndex; after that, the screens are
     * swapped only through visibility.
     */
    private ViewStub mEmptyViewStub;
    private ViewStub mContentViewStub;
    /**
     * Null until the matching stub is inflated; moreIndex uses null here to choose between
     * inflating and merely showing the view.
     */
    private View mEmptyView;
    private View mContentView;

    private Banner banner;
    private View mPersonalDataContentView;
    private ImageView mPersonalDataArrowsImageView;
    private View mDeviceSettingContentView;
    private ImageView mDeviceSettingArrows;

    private MineDeviceAdapter mMineDeviceAdapter;
    /**
     * Latest list given to setBanner; the banner page listener indexes into it, so it must stay in
     * the same order as the adapter's data.
     */
    private List<MoreIndexApi.Bean.DeviceListDTO> mDeviceList;

    /**
     * Id of the currently selected device; 0 means none was stored, and onResume then skips the
     * refresh.
     */
    private int did;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView() {
        mEmptyViewStub = findViewById(R.id.vs_empty);
        mContentViewStub = findViewById(R.id.vs_content);
        // Only the more button is wired here because the other clickable rows live inside the
        // stubs and do not exist yet.
        setOnClickListener(R.id.btn_more);
    }

    /**
     * Runs right after the empty stub is inflated, so the add-device row can be registered; it
     * returns without effect if inflation has not happened.
     */
    private void initEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        setOnClickListener(R.id.tv_device_add);
    }

    private void initContentView() {
        if (mContentView == null) {
            return;
        }
        banner = mContentView.findViewById(R.id.banner);
        mPersonalDataArrowsImageView = mContentView.findViewById(R.id.iv_personal_data_arrows);
        mPersonalDataContentView = mContentView.findViewById(R.id.v_personal_data_content);
        mDeviceSettingArrows = mContentView.findViewById(R.id.iv_device_setting_arrows);
        mDeviceSettingContentView = mContentView.findViewById(R.id.v_device_setting_content);
        mEmptyViewStub = mContentView.findViewById(R.id.vs_empty);
        mContentViewStub = mContentView.findViewById(R.id.vs_content);
        // Registered only after inflation so that these ids resolve to real views inside the
        // content layout.
        setOnClickListener(R.id.v_personal_data_header, R.id.v_personal_doc, R.id.v_device_setting_header, R.id.v_unbind, R.id.v_device_monitor_setting, R.id.v_address_book, R.id.v_watch_number);
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                new ListPopup.Builder(getActivity()).setList("添加监测人员", "扫一扫", "设置")
                        .setListener((ListPopup.OnListener<String>) (popupWindow, position, data) -> {
                            // Positions follow the order of the strings passed to setList: 0 adds
                            // a monitored person, 1 scans, 2 opens settings.
                            switch (position) {
                                case 0:
                                    DeviceAddActivity.start(getActivity(), 0, 0);
                                    break;
                                case 1:
                                    ScanActivity.start(getActivity(), 0, 0);
                                    break;
                                case 2:
                                    SettingActivity.start(getActivity());
                                    break;
                            }
                        }).showAsDropDown(findViewById(R.id.btn_more));
                break;
            case R.id.v_unbind:
                // The callback reruns initData, which rereads the stored id and refetches the list
                // so the banner reflects the unbind.
                UnbindActivity.start((BaseActivity) getActivity(), did, () -> initData());
                break;
            case R.id.tv_device_add:
                DeviceAddActivity.start(getActivity(), 0, 0);
                break;
            case R.id.v_personal_data_header:
                clickPerSonalData();
                break;
            case R.id.v_device_setting_header:
                clickDeviceSetting();
                break;
            case R.id.v_device_monitor_setting:
                // did and nowMemberAuth come from the last selectBanner call, i.e. the device on
                // the current banner page.
                DeviceMonitorSettingActivity.start(getActivity(), did, nowMemberAuth);
                break;
            case R.id.v_personal_doc: {
                // This local did shadows the field and is read from storage, which selectBanner
                // writes on every selection, so both normally hold the same value.
                int did = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);
                DeviceInfoActivity.start(getActivity(), did, nowMemberAuth, false);
                break;
            }
            case R.id.v_watch_number:
                watchNumberDialog();
                break;
            case R.id.v_address_book:
                // Both values go into the page's query string as text, e.g. did 17 and auth 2 give
                // "did=17&auth=2".
                BrowserCustomActivity.start(getActivity(), String.format("https://h5.iot.wristband.example/#/more/addressBook?did=%s&auth=%s", did, nowMemberAuth));
                break;
        }
    }

    private void watchNumberDialog() {
        // A device without a phone would leave the field null; it is replaced by an empty string
        // before it reaches the dialog.
        if (phone == null){
            phone = "";
        }
        new WatchNumberDialog.Builder(getActivity())
                .setTitle("手表号码设置").setPhone(phone).setNowMemberAuth(nowMemberAuth)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new WatchNumberDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String phone) {

                        // This phone is the number typed in the dialog and shadows the field; the
                        // field is refreshed only when selectBanner runs again.
                        watchNumberRequest(phone);

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();

    }

    private void watchNumberRequest(String phone) {

        // The request is tied to this fragment; only success is handled here, with a toast, and
        // other outcomes are left to HttpCallback.
        EasyHttp.post(MineFragment.this)
                .api(new MorePhoneApi()
                        .setDid(did)
                        .setPhone(phone)
                )
                .request(new HttpCallback<HttpData>(MineFragment.this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        ToastUtils.showShort("手表号码设置成功");
                    }
                });
    }

    /**
     * The arrow's tag holds the state: null means expanded with the top arrow, "bottom" means
     * collapsed. A first click collapses the section, a second click expands it again.
     */
    private void clickDeviceSetting() {
        if (mDeviceSettingArrows.getTag() == null) {
            mDeviceSettingArrows.setImageResource(R.drawable.arrows_bottom_3d3d3d_ic);
            mDeviceSettingArrows.setTag("bottom");
            mDeviceSettingContentView.setVisibility(View.GONE);
        } else {
            mDeviceSettingArrows.setImageResource(R.drawable.arrows_top_3d3d3d_ic);
            mDeviceSettingArrows.setTag(null);
            mDeviceSettingContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tag-based toggle as clickDeviceSetting, applied to the personal data section.
     */
    private void clickPerSonalData() {
        if (mPersonalDataArrowsImageView.getTag() == null) {
            mPersonalDataArrowsImageView.setImageResource(R.drawable.arrows_bottom_3d3d3d_ic);
            mPersonalDataArrowsImageView.setTag("bottom");
            mPersonalDataContentView.setVisibility(View.GONE);
        } else {
            mPersonalDataArrowsImageView.setImageResource(R.drawable.arrows_top_3d3d3d_ic);
            mPersonalDataContentView.setVisibility(View.VISIBLE);
            mPersonalDataArrowsImageView.setTag(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on return only once a device id is known; the first load comes from initData.
        if (did != 0)
            moreIndex();
    }

    @Override
    protected void initData() {
        // Falls back to 0 when no device has been stored yet.
        did = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);
        moreIndex();
    }

    private void moreIndex() {
        EasyHttp.get(MineFragment.this).api(new MoreIndexApi())
                .request(new HttpCallback<HttpData<MoreIndexApi.Bean>>(MineFragment.this) {
                    @Override
                    public void onSucceed(HttpData<MoreIndexApi.Bean> data) {
                        // A null anywhere in this chain shows the empty state; a non-null but
                        // empty list takes the content branch, where setBanner returns without
                        // filling the banner.
                        if (data == null || data.getData() == null || data.getData().getDeviceList() == null) {
                            if (mContentView != null)
                                mContentView.setVisibility(View.GONE);
                            if (mEmptyView == null) {
                                // inflate replaces the stub and may be called only once, so later
                                // refreshes toggle visibility instead.
                                mEmptyView = mEmptyViewStub.inflate();
                                initEmptyView();
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mEmptyView != null)
                                mEmptyView.setVisibility(View.GONE);

                            if (mContentView == null) {
                                mContentView = mContentViewStub.inflate();
                                // Must follow inflate, since it looks up views inside the freshly
                                // inflated layout.
                                initContentView();
                            } else {
                                mContentView.setVisibility(View.VISIBLE);
                            }

                            setBanner(data.getData().getDeviceList());
                        }

                    }
                });

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class reports for the status bar.
        return !super.isStatusBarEnabled();
    }

    /**
     * 设置轮播图
     */
    public void setBanner(List<MoreIndexApi.Bean.DeviceListDTO> list) {
        if (list == null || list.size() == 0)
            return;
        // The page listener is registered only while no adapter exists yet, so repeated refreshes
        // do not stack listeners. It reads from the list set by the latest call.
        mDeviceList = list;
        if (mMineDeviceAdapter == null) {
            // Pages do not advance on their own; the two 12s set the gallery spacing passed to the
            // banner.
            banner.isAutoLoop(false)
                    .setBannerGalleryEffect(12, 12)
                    .addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // The page index i is used directly as an index into mDeviceList.
                            MoreIndexApi.Bean.DeviceListDTO deviceListDTO = mDeviceList.get(i);
                            selectBanner(deviceListDTO);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
        }
        // A new adapter is built on every call, so the banner always shows the list from this
        // call.
        mMineDeviceAdapter = new MineDeviceAdapter(list);
        banner.setAdapter(mMineDeviceAdapter);
        int selectPosition = getBannerSelectPosition(list);
        // The banner item is one greater than the list index, e.g. a stored device at index 2
        // moves the banner to item 3 while list.get(2) is selected below.
        banner.setCurrentItem(selectPosition + 1, false);
        MoreIndexApi.Bean.DeviceListDTO deviceListDTO = list.get(selectPosition);
        // Selecting explicitly keeps the fields and the stored id in line with the page shown,
        // whether or not the page listener fires.
        selectBanner(deviceListDTO);
    }

    /**
     * Linear search for the stored did; when it is absent, such as did 0 or a removed device, the
     * first device at index 0 is used.
     */
    public int getBannerSelectPosition(List<MoreIndexApi.Bean.DeviceListDTO> list) {
        for (int i = 0; i < list.size(); i++) {
            MoreIndexApi.Bean.DeviceListDTO bean = list.get(i);
            if (did == bean.getDid()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * These fields hold the values of the last device passed to selectBanner and feed the click
     * handlers and dialogs.
     */
    private int userVipLevel;
    private int nowMemberAuth;
    private String phone;

    private void selectBanner(MoreIndexApi.Bean.DeviceListDTO deviceListDTO) {
        // A null entry leaves every field and the stored id unchanged.
        if (deviceListDTO == null)
            return;
        phone = deviceListDTO.getPhone();
        did = deviceListDTO.getDid();

        // Persisted so that initData and the personal-doc click read the same device after a
        // restart or refresh.
        MMKV.defaultMMKV().putInt("SP_CURR_DID", did);

        // These fields are overwritten before the adapter call below, so the adapter receives
        // the userVipLevel of this selection.
        userVipLevel = deviceListDTO.getVipLevel();
        nowMemberAuth = deviceListDTO.getNowMemberAuth();

        // The adapter is told the selected id and level so it can render the chosen device
        // differently.
        if (mMineDeviceAdapter != null) {
            mMineDeviceAdapter.setmDid(did);
            mMineDeviceAdapter.setUserVipLevel(userVipLevel);
        }

        changePersonalData();
    }

    /**
     * 根据设备权限，自行调整按钮
     */
    private void changePersonalData() {
        // An auth value of 3 hides the unbind row; any other value shows it. This runs on every
        // selection, so the row follows the current device.
        if (nowMemberAuth == 3) {
            findViewById(R.id.v_unbind).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_unbind).setVisibility(View.VISIBLE);
        }
    }
}
