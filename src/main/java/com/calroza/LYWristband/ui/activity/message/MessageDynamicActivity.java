/*
 * Shows one device's message feed as a list with the oldest entries at the top, plus a title
 * dropdown for switching between the account's devices. On start, the device id from the launching
 * intent goes to loadDevices: a background GET fills the shared devices list, parseDevices picks a
 * device, and selectDevice resets paging and calls loadMessages, which posts a request for one
 * 12-item page. Pulling at the top of the list runs the adapter's up-fetch hook, which raises
 * pageIndex and puts the next page above the current rows. The network and click callbacks write
 * selectedDevice, deviceId, pageIndex, nickname and cardType, and the popup, settings and adapter
 * button handlers read them.
 */
package com.calroza.LYWristband.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.eventbus.MessageNewReadEvent;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.http.api.MessageDynamicsIndexApi;
import com.calroza.LYWristband.http.api.MoreIndexApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.user.MessageDynamicSettingActivity;
import com.calroza.LYWristband.ui.popup.MessageDynamicPopup;
import com.ly.library_base.BasePopupWindow;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.glide.RotateTransformation;
import com.calroza.LYWristband.ui.adapter.message.MessageDynamicAdapter;
import com.calroza.LYWristband.util.EventUtils;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.hjq.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDynamicActivity extends AppActivity {
    /**
     * Intent extra key shared by start, which writes the id, and initData, which reads it back.
     */
    private static final String DID_KEY = "did";

    private MessageDynamicAdapter adapter;
    /**
     * Zero means no device was requested, so parseDevices falls back to pickDefaultDevice.
     * Otherwise it holds the device whose messages are shown.
     */
    private long deviceId;
    /**
     * One-based page counter for MessageDataApi. selectDevice resets it to 1, loadMoreMessages
     * raises it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Copied from the message response. A value of 1 chooses the first empty-state text, and a
     * value of 2 adds the footer row in showMessages.
     */
    private int cardType;
    private io.reactivex.disposables.Disposable subscription;
    private io.reactivex.disposables.Disposable deviceRefreshSubscription;
    private MessageDynamicsIndexApi.Bean.DeviceListDTO selectedDevice;
    /**
     * Written by fetchDevices on the io thread, then read on the main thread by the popup, the
     * unread-dot check and the device lookups.
     */
    private List<MessageDynamicsIndexApi.Bean.DeviceListDTO> devices;
    private String phoneNumber;
    private String nickname;
    private String deviceName;
    private RecyclerView recyclerView;


    @Override
    public int getLayoutId() {
        return R.layout.message_dynamic_activity;
    }

    @Override
    public void initView() {
        // The layout manager must be set here, before scrollToLastItem casts
        // recyclerView.getLayoutManager() to LinearLayoutManager.
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnClickListener(R.id.btn_setting, R.id.v_title);
    }

    @Override
    public void initData() {
        EventUtils.onEvent("aidadadain60");

        // Reads the id placed under DID_KEY by start. A zero id means no device was requested.
        deviceId = getLong(DID_KEY);
        loadDevices();
    }

    private void rotateArrow() {
        // Draws the arrow turned 180 degrees. Because applyDevice and popup dismissal call this,
        // the turned arrow is the resting state while the dropdown is closed.
        GlideApp.with(this)
                .load(R.drawable.message_dynamic_arrow_ic)
                .apply(new RequestOptions().placeholder(null))
                .apply(RequestOptions.bitmapTransform(new RotateTransformation(180.0F)))
                .into((ImageView) findViewById(R.id.iv_arrow));
    }

    private void resetArrow() {
        // Draws the arrow drawable without rotation, which marks the dropdown as opening.
        GlideApp.with(this).load(R.drawable.message_dynamic_arrow_ic).into((ImageView) findViewById(R.id.iv_arrow));
    }

    private int getLastPosition() {
        // Worked example: with getHeaderLayoutCount() at 1 and 12 items in getData(), this gives position 12, the last
        // row.
        return adapter.getHeaderLayoutCount() + adapter.getData().size() - 1;
    }

    /**
     * Linear scan by id. It returns null when the list has not loaded or no device matches, and
     * parseDevices then gets null.
     */
    private MessageDynamicsIndexApi.Bean.DeviceListDTO findDeviceById(long id) {
        if (devices == null) {
            return null;
        }
        for (MessageDynamicsIndexApi.Bean.DeviceListDTO device : devices) {
            if (device.getDid() == id) {
                return device;
            }
        }
        return null;
    }

    /**
     * Prefers the devices flagged with unread messages, newest first; otherwise the first device.
     */
    private MessageDynamicsIndexApi.Bean.DeviceListDTO pickDefaultDevice(List<MessageDynamicsIndexApi.Bean.DeviceListDTO> devices) {
        // Example: for A (isRed 0), B (isRed 1, createTime 100) and C (isRed 1, createTime 200),
        // the descending sort puts C first and C is returned. If no device has isRed 1, A, the
        // first device, is returned.
        if (devices == null || devices.size() == 0) {
            return null;
        }

        List<MessageDynamicsIndexApi.Bean.DeviceListDTO> availableDevices = new ArrayList<>();
        for (MessageDynamicsIndexApi.Bean.DeviceListDTO item : devices) {
            if (item.getIsRed() == 1) {
                availableDevices.add(item);
            }
        }
        if (availableDevices.size() > 0) {
            Collections.sort(availableDevices, (o1, o2) -> {
                if (o1.getCreateTime() > o2.getCreateTime()) {
                    return -1;
                }
                if (o1.getCreateTime() < o2.getCreateTime()) {
                    return 1;
                }
                return 0;
            });
            return availableDevices.get(0);
        }
        return devices.get(0);
    }


    private View createEmptyView(String msg) {
        // Inflates against recyclerView without attaching, so the view gets the parent's layout
        // params and the adapter adds it as the empty view.
        View view = getLayoutInflater().inflate(R.layout.message_empty, recyclerView, false);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        return view;
    }

    /**
     * Gives the popup's highlighted row. When no device matches deviceId, it returns 0, so the
     * first row is highlighted.
     */
    private int indexOfSelectedDevice() {
        for (int i = 0; i < devices.size(); ++i) {
            if (devices.get(i).getDid() == deviceId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_setting:
                // selectedDevice stays null until applyDevice has run, so the settings button does
                // nothing before a device is chosen.
                MessageDynamicsIndexApi.Bean.DeviceListDTO item = selectedDevice;
                if (item == null) {
                    return;
                }
                // The callback passed here runs when the settings screen reports values, and
                // saveSettings copies them onto the cached selectedDevice.
                MessageDynamicSettingActivity.start(this, item.getNickName(), item.getDid(),
                        item.getCellStatus(), item.getVipExpireStatus(), item.getSimThailStatus(),
                        item.getCareEditStatus(), item.getWatchEditStatus(),
                        (isOpenBloodPressMonitor, heightWarnLimit, lowWarnLimit, lowSdWarnLimit,
                         highSdWarnLimit) ->
                                saveSettings(isOpenBloodPressMonitor, heightWarnLimit,
                                        lowWarnLimit, lowSdWarnLimit, highSdWarnLimit));
                break;
            case R.id.v_title:
                onTitleToggled(v);
                break;
            default:
                break;
        }
    }

    /**
     * Opens an in-app browser page whose query string is built from the selected device's id,
     * nickname, icon, VIP level and VIP end date. It runs from the adapter's renewal button, after
     * applyDevice has set selectedDevice.
     */
    private void openRenewalPage() {
        BrowserCustomActivity.start(this,
                String.format("https://h5.service.example/#/member/renewal?did=%s&nick_name=%s&icon_url=%s&vip_level=%s&vip_end_date=%s",
                        selectedDevice.getDid(),
                        selectedDevice.getNickName()
                        , selectedDevice.getIconUrl(), selectedDevice.getVipLevel(),
                        selectedDevice.getVipEndDate()),
                false);
    }

    private void openSimProfile() {
        // Only a device flagged with isMatchingCard 1 opens the recharge page. Any other value
        // shows a toast instead.
        if (selectedDevice.getIsMatchingCard() != 1) {
            ToastUtils.showShort("当前使用电话卡不是配套卡，不能进行充值");
        } else {
            // The member id comes from the default MMKV store and falls back to 0 when the key is
            // absent. The phone number is the one taken from the last message response.
            int memberId = MMKV.defaultMMKV().getInt("SP_MEMBER_ID", 0);
            BrowserCustomActivity.start(getActivity(),
                    String.format("https://h5.service.example/#/more/sim/profile?phone=%s&memberId="
                                    + "%s",
                            phoneNumber, memberId),
                    false);
        }
    }

    private void onPopupItemSelected(BasePopupWindow popupWindow, int index, Object item) {
        // The index is a position in devices, the same list the popup was built from, so it maps
        // directly to the tapped device.
        selectDevice(devices.get(index));
        // Called again with the new deviceId so the dot reflects unread flags from the refreshed
        // list that the popup used.
        updateNewMessageDot(deviceId);
    }

    private void onPopupDismissed(View view, BasePopupWindow popupWindow) {
        rotateArrow();
        // Clearing the tag lets the next title tap open the popup again.
        view.setTag(null);
    }

    private void saveSettings(int isOpenBloodPressMonitor, int heightWarnLimit,
                              int lowWarnLimit, int lowSdWarnLimit, int highSdWarnLimit) {
        // Stores the callback values into the device's status fields in parameter order, and only
        // in memory on selectedDevice.
        selectedDevice.setCellStatus(isOpenBloodPressMonitor);
        selectedDevice.setVipExpireStatus(heightWarnLimit);
        selectedDevice.setSimThailStatus(lowWarnLimit);
        selectedDevice.setCareEditStatus(lowSdWarnLimit);
        selectedDevice.setWatchEditStatus(highSdWarnLimit);
    }

    /**
     * Stores the list and picks the device to show. It returns null when the list is empty or the
     * requested id is not found. With RxJava 2, a null return from map is raised as an error, so
     * those cases reach onDevicesEmpty.
     */
    private MessageDynamicsIndexApi.Bean.DeviceListDTO parseDevices(MessageDynamicsIndexApi.Bean devicesResult) throws Exception {
        MessageDynamicsIndexApi.Bean.DeviceListDTO defaultItem = null;
        if (devicesResult != null && devicesResult.getDeviceList() != null &&
                devicesResult.getDeviceList().size() > 0) {
            devices = devicesResult.getDeviceList();

            if (deviceId != 0) {
                defaultItem = findDeviceById(deviceId);
            } else {
                defaultItem = pickDefaultDevice(devicesResult.getDeviceList());
            }
        }

        return defaultItem;
    }

    private void onDeviceSelected(Object item) throws Exception {
        selectDevice((MessageDynamicsIndexApi.Bean.DeviceListDTO) item);
    }

    /**
     * Reached on a failed device request, an empty device list or no matching device. It creates
     * an adapter if none exists and shows the no-data empty view.
     */
    private void onDevicesEmpty(Object throwable) throws Exception {
        if (adapter == null) {
            adapter = new MessageDynamicAdapter(
                    new ArrayList<>(), nickname);
            recyclerView.setAdapter(adapter);
        }
        adapter.setEmptyView(createEmptyView("暂无数据"));
    }

    private void fetchDevices(ObservableEmitter<MessageDynamicsIndexApi.Bean> e) throws Exception {
        // Runs synchronously through execute, so it blocks the calling thread. Both callers
        // subscribe on Schedulers.io so that this never runs on the main thread.
        com.hjq.http.request.GetRequest request = EasyHttp.get(this)
                .api(new MessageDynamicsIndexApi());

        HttpData<MessageDynamicsIndexApi.Bean> data =
                request.execute(new com.hjq.http.model.ResponseClass<HttpData<MessageDynamicsIndexApi.Bean>>() {
                });
        if (data.isSuccess()) {
            MessageDynamicsIndexApi.Bean devicesResult = data.getData();
            if (devicesResult != null && devicesResult.getDeviceList() != null &&
                    devicesResult.getDeviceList().size() > 0) {
                // The shared list is replaced only when the response has devices, so a refresh
                // that returns none keeps the earlier list.
                devices = devicesResult.getDeviceList();
            }
            // No onComplete follows, so each subscriber gets at most one item or one error.
            e.onNext(data.getData());
        } else {
            // A server-reported failure becomes an Exception carrying the server message, which
            // sends it to the subscriber's error callback.
            e.onError(new Exception(data.getMessage()));
        }
    }

    private void loadMoreMessages() {
        // Raised before the request. The onFail branch in loadMessages lowers it again so a retry
        // asks for the same page.
        pageIndex++;
        loadMessages(true);
    }

    private void onArrowRequested(View view, Object item) throws Exception {
        showDevicePopup(view);
    }

    private void showDevicePopup(View view) {
        MessageDynamicPopup.Builder builder = new MessageDynamicPopup.Builder(getActivity());
        builder.setItems(devices)
                .setSelectedPosition(indexOfSelectedDevice())
                .setOnItemClickListener((popupWindow, index, item) -> onPopupItemSelected(popupWindow, index, item))
                .addOnDismissListener(window -> {
                    onPopupDismissed(view, window);
                })
                .setAnimStyle(android.R.style.Animation_Dialog)
                .showAsDropDown(view);
    }

    private void loadDevices() {
        // Kept in a field so that onDestroy can dispose of it and a late result does not touch a
        // destroyed activity.
        subscription = createDeviceObservable()
                .map(result -> parseDevices(result))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(item -> onDeviceSelected(item), throwable -> onDevicesEmpty(throwable));
    }

    private Observable<MessageDynamicsIndexApi.Bean> createDeviceObservable() {
        return Observable.create(e -> {
            fetchDevices(e);
        });
    }

    private void loadMessages(boolean isLoadMore) {
        if (adapter != null && isLoadMore) {
            // Marks the up-fetch as busy so the adapter does not ask for another page while this
            // one is in flight. Both callbacks clear the mark again.
            adapter.getUpFetchModule().setUpFetching(true);
        }
        PostRequest postRequest =
                EasyHttp.post(this)
                        .api(new MessageDataApi()
                                .setDid(deviceId)
                                .setType(5)
                                .setPage(pageIndex)
                                .setPageSize(12));
        postRequest.request(new com.hjq.http.listener.OnHttpListener<HttpData<MessageDataApi.Bean>>() {
            @Override
            public void onFail(Exception e) {
                ToastUtils.showShort(e.getMessage());
                if (isLoadMore) {
                    pageIndex--;
                    adapter.getUpFetchModule().setUpFetching(false);
                }
            }

            @Override
            public void onSucceed(HttpData<MessageDataApi.Bean> data) {
                // The device details in each response refresh the phone, nickname and card type
                // used by the empty view, the footer and the recharge page.
                if (data != null && data.getData() != null && data.getData().getDevice() != null) {
                    MoreIndexApi.Bean.DeviceListDTO item = data.getData().getDevice();
                    phoneNumber = item.getPhone();
                    nickname = item.getNickName();
                    cardType = item.getCardType();
                }

                if (data == null || data.getData() == null || data.getData().getList() == null
                        || data.getData().getList().size() == 0) {
                    // On a first load, a new adapter replaces any list from an earlier device and
                    // shows the empty view. On a load-more, an empty page switches up-fetch off,
                    // so no older pages are requested.
                    if (!isLoadMore) {
                        adapter = new MessageDynamicAdapter(new ArrayList<>(), nickname);
                        adapter.getUpFetchModule().setOnUpFetchListener(MessageDynamicActivity.this::loadMoreMessages);
                        recyclerView.setAdapter(adapter);
                        adapter.setEmptyView(createEmptyView(cardType == 1? "暂无数据":"当前账号未绑定穿戴设备"));
                    } else {
                        adapter.getUpFetchModule().setUpFetchEnable(false);
                    }
                    return;
                }

                if(adapter!=null) {
                    adapter.getUpFetchModule().setUpFetching(false);
                }
                showMessages(isLoadMore, data.getData());
                // Only a first load posts MessageNewReadEvent and jumps to the newest message at
                // the bottom. Earlier pages are inserted above without scrolling.
                if (!isLoadMore) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageNewReadEvent());

                    scrollToLastItem();
                }
            }
        });
    }

    private void scrollToLastItem() {
        // getLastPosition reads the adapter, so nothing happens until one exists.
        if (adapter == null) return;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(getLastPosition(), 0);
    }

    private void selectDevice(MessageDynamicsIndexApi.Bean.DeviceListDTO device) {
        // A null device is ignored and nothing changes.
        if (device == null) {
            return;
        }
        applyDevice(device);
        deviceId = device.getDid();
        // Returns to page 1 and sends a first-load request, so the adapter's list is replaced
        // rather than extended.
        pageIndex = 1;
        loadMessages(false);
    }

    public static void start(Context context, long did) {
        Intent intent = new Intent(context, MessageDynamicActivity.class);
        intent.putExtra(DID_KEY, did);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showMessages(boolean isLoadMore, MessageDataApi.Bean result) {
        // Sorts each page ascending by createTime in place, so the oldest entry is first and the
        // newest sits at the bottom.
        Collections.sort(result.getList(),
                (o1, o2) -> {
                    if (o1.getCreateTime() > o2.getCreateTime()) {
                        return 1;
                    }
                    if (o1.getCreateTime() < o2.getCreateTime()) {
                        return -1;
                    }
                    return 0;
                });
        if (adapter == null) {
            adapter = new MessageDynamicAdapter(
                    result.getList(), nickname);
            adapter.getUpFetchModule().setOnUpFetchListener(this::loadMoreMessages);
            adapter.getUpFetchModule().setUpFetchEnable(true);
            recyclerView.setAdapter(adapter);
        } else {
            if (isLoadMore) {
                // Older pages are inserted at index 0, above the rows already loaded, in line with
                // up-fetch pulling from the top.
                adapter.addData(0, result.getList());
            } else {
                adapter.setList(result.getList());
                // Switches up-fetch back on, since an earlier device's load-more may have switched
                // it off.
                adapter.getUpFetchModule().setUpFetchEnable(true);
            }
        }
        // The listener is set again on every page. Its handlers read selectedDevice and
        // phoneNumber at click time, not when it is set.
        adapter.setOnActionListener(new MessageDynamicAdapter.OnActionListener() {
            @Override
            public void onRechargeClick(int position) {
                openSimProfile();
            }

            @Override
            public void onRenewalClick(int position) {
                openRenewalPage();
            }
        });
       // The footer is added only when the page has entries and cardType is 2. It is set again on
       // each page that meets these conditions.
       if(result.getList().size() > 0 && cardType == 2) {
            View footerView = getLayoutInflater().inflate(R.layout.message_footer, recyclerView,
                    false);
            ((TextView) footerView.findViewById(R.id.tv_msg)).setText("当前账号未绑定穿戴设备");
            adapter.setFooterView(footerView);
        }
    }

    private void applyDevice(MessageDynamicsIndexApi.Bean.DeviceListDTO item) {
        selectedDevice = item;
        // The nickname becomes the title through the overridden setTitle, which also shows the
        // arrow.
        deviceName = item.getNickName();

        setTitle(deviceName);
        rotateArrow();
        updateNewMessageDot(item.getDid());
    }

    private void updateNewMessageDot(long did) {
        // The dot shows whether any device other than the given one is flagged unread.
        findViewById(R.id.v_new_message).setVisibility(hasUnreadOtherDevice(did) ? View.VISIBLE :
                View.GONE);
    }

    private void onTitleToggled(View v) {
        // A null tag means the popup is closed. The tag is set to "show" before the device check,
        // so the tag alone decides the next toggle.
        if (v.getTag() == null) {
            v.setTag("show");

            if (devices == null) {
                return;
            }
            // The arrow switches to its open look before the refresh, and the error handler
            // restores it if the refresh fails.
            resetArrow();
            // Fetches the device list again before the popup opens, so it shows current unread
            // flags. On an error no popup appears and the arrow returns to the closed state.
            deviceRefreshSubscription = createDeviceObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(item -> onArrowRequested(v, item), error -> {
                        v.setTag(null);
                        rotateArrow();
                    });
        } else {
            v.setTag(null);
            rotateArrow();
        }
    }

    /**
     * Example: for devices (1, isRed 1), (2, isRed 0) and (3, isRed 1) with did 1, only device 3
     * counts, so the method returns true. With did 3, device 1 counts.
     */
    private boolean hasUnreadOtherDevice(long did) {
        int unreadCount = 0;
        for (int i = 0; i < devices.size(); ++i) {
            MessageDynamicsIndexApi.Bean.DeviceListDTO item = devices.get(i);
            if (item.getDid() != did && item.getIsRed() == 1) {
                ++unreadCount;
            }
        }

        return unreadCount > 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The device-loading and device-refresh subscriptions are kept here, so both are disposed.
        if (subscription != null) {
            subscription.dispose();
        }
        if (deviceRefreshSubscription != null) {
            deviceRefreshSubscription.dispose();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Showing the arrow here means it appears only after a device name has been set as the
        // title.
        findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
    }
}
