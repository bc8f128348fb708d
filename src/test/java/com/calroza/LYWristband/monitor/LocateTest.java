/*
 * Covers moving a person to another family, finding the wearer with a locate command, and
 * measuring blood pressure on demand. The locate screen polls for a new location on an Rx
 * interval, so find() routes the computation scheduler to the TestScheduler held in clock, and
 * tick() advances it ten virtual seconds at a time while letting the app settle. polling() reads
 * the screen's private subscription to see whether polling is still running. After each test,
 * resetClock removes that scheduler hook and restores the server's simulator delay, which
 * individual tests change.
 */
package com.calroza.LYWristband.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.blood.BloodMeasureActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceFindActivity;
import com.calroza.LYWristband.ui.activity.device.FamilyTransferActivity;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Moving a person to another family, finding the wearer, measuring blood pressure now. */
public class LocateTest extends MonitorTestCase {

    /**
     * Virtual time, moved only by tick(), so the number of polls is exact and does not depend on
     * the wall clock.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetClock() {
        // Without this, the hook set in find() would keep sending later tests' computation work to
        // a clock no one advances.
        RxJavaPlugins.reset();
        // Tests set the delay to 0, 300 or 600000 ms; it is put back to 3000 ms for the next test.
        server.setSimulatorDelayMs(3000);
    }

    @Test
    public void movePersonToAnotherFamily() {
        String me = loggedIn();
        int did = person(me, null);
        int from = data(me, did).get("family_id").getAsInt();
        ok(call(me, "family/add", Map.of("family_name", "外婆家")));
        FamilyTransferActivity transfer = launch(FamilyTransferActivity.class,
                intent(FamilyTransferActivity.class, "family_id", from, "did", (long) did));
        tap(transfer.findViewById(R.id.recyclerview), "外婆家");
        transfer.findViewById(R.id.btn_confirm).performClick();
        waitUntil(transfer::isFinishing);
        assertEquals("转移成功", lastToast());
        // Only a change is checked, because the new family's id is not read back.
        assertTrue(data(me, did).get("family_id").getAsInt() != from);
    }

    /**
     * Uploads one location fix at a fixed address with the given time and wifi value; a wifi value
     * of 0 is what the unconnected test uses to show "未连接".
     */
    static void fix(int did, long time, int wifi) {
        server.upload(did, "location", List.of(Map.of("latitude", 39.99, "longitude", 116.48, "location", "北京市朝阳区望京街",
                "location_time", time, "battery", 80, "wifi", wifi)));
    }

    DeviceFindActivity find(int did) {
        // Must run before launch so that the interval the screen creates picks up the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        DeviceFindActivity find = launch(DeviceFindActivity.class, intent(DeviceFindActivity.class, "did", (long) did));
        // "王奶奶" is the name person() gives, so its appearance marks the end of the first load.
        waitUntil(() -> text(find).contains("王奶奶"));
        return find;
    }

    /** The running poll of data/location after a locate command (null before the first one). */
    static Disposable polling(DeviceFindActivity find) {
        try {
            // Reads the private field by reflection; if the field is renamed, this throws
            // AssertionError instead of silently returning null.
            java.lang.reflect.Field field = DeviceFindActivity.class.getDeclaredField("requestDisposable");
            field.setAccessible(true);
            return (Disposable) field.get(find);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) {
            // One step is 10 virtual seconds; tick(7) therefore advances 70 seconds, giving seven
            // chances to poll.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            // Lets main-thread and network work triggered by the tick finish before the next step.
            waitUntil(() -> true);
            idleFor(300);
        }
    }

    @Test
    public void findWearerThenLocateNow() {
        String me = loggedIn();
        int did = person(me, "860000000000331");
        // A fix 30 minutes old gives the screen "30分钟前" before any new location arrives.
        fix(did, System.currentTimeMillis() - 30 * 60_000, 1);
        server.setSimulatorDelayMs(0);
        DeviceFindActivity find = find(did);
        waitUntil(() -> text(find).contains("北京市朝阳区望京街"));
        // A non-null subscription shows that opening the screen already sent a locate command and
        // began polling.
        waitUntil(() -> polling(find) != null);
        assertEquals("30分钟前", ((TextView) find.findViewById(R.id.tv_time)).getText().toString());

        // The cached time of the last location seen for this did; it is compared with later values
        // to detect a newer fix.
        long before = MMKV.defaultMMKV().getLong("MMKV_LAST_LOCATION_TIME_" + did, 0);
        waitUntil(() -> ok(call(me, "data/location", Map.of("did", did))).getAsJsonObject("data").get("location_time").getAsLong() > before);
        // The server already holds a newer fix; one poll fetches it, updates the cache, and
        // refreshes the time text.
        tick(1);
        waitUntil(() -> MMKV.defaultMMKV().getLong("MMKV_LAST_LOCATION_TIME_" + did, 0) > before);
        assertFalse(((TextView) find.findViewById(R.id.tv_time)).getText().toString().equals("30分钟前"));
        assertFalse(polling(find).isDisposed());
        tick(1);
        // After the fix arrives, polling continues for one more tick and is then disposed.
        assertTrue(polling(find).isDisposed());
    }

    @Test
    public void locateGivesUpAfterSevenPolls() {
        String me = loggedIn();
        int did = person(me, "860000000000332");
        fix(did, System.currentTimeMillis() - 30 * 60_000, 1);
        // A 600000 ms delay keeps any new fix from arriving during the test, so every poll finds
        // nothing.
        server.setSimulatorDelayMs(600_000);
        DeviceFindActivity find = find(did);
        waitUntil(() -> polling(find) != null);
        tick(7);
        // Seven ticks still leave the poll running; the eighth disposes it, and the old address
        // stays on screen.
        assertFalse(polling(find).isDisposed());
        tick(1);
        assertTrue(polling(find).isDisposed());
        assertEquals("北京市朝阳区望京街", ((TextView) find.findViewById(R.id.tv_addr)).getText().toString());
    }

    @Test
    public void unconnectedWatchIsNotLocated() {
        String me = loggedIn();
        int did = person(me, "860000000000333");
        // wifi 0 makes the screen show the watch as unconnected, and the locate button then
        // refuses with a toast.
        fix(did, System.currentTimeMillis() - 30 * 60_000, 0);
        DeviceFindActivity find = find(did);
        waitUntil(() -> ((TextView) find.findViewById(R.id.tv_wearing_status)).getText().toString().equals("未连接"));
        find.findViewById(R.id.iv_loaction).performClick();
        assertEquals("设备未连接", lastToast());
    }

    @Test
    public void measureBloodPressureNow() {
        String me = loggedIn();
        int did = person(me, "860000000000334");
        // The measure screen is also given the current did through MMKV, alongside its intent
        // extra.
        MMKV.defaultMMKV().putInt(Constants.SP_CURR_DID, did);
        server.setSimulatorDelayMs(300);
        BloodMeasureActivity measure = launch(BloodMeasureActivity.class, intent(BloodMeasureActivity.class, "did", (long) did));
        assertTrue(text(measure).contains("正在测量血压"));
        // The measurement runs on real time, not on the test clock, so the loop waits up to 25
        // real seconds for the result text; if it never appears, the assertions below fail.
        long deadline = System.currentTimeMillis() + 25_000;
        while (!text(measure).contains("血压等级") && System.currentTimeMillis() < deadline) {
            waitUntil(() -> true);
            idleFor(100);
        }
        // The very wide date range makes sure the new reading is returned; its first entry's sbp
        // must match the value the screen shows.
        int sbp = ok(call(me, "data/blood", Map.of("did", did, "s_time", "2000-01-01 00:00:00", "e_time", "2100-01-01 00:00:00")))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("sbp").getAsInt();
        assertEquals(String.valueOf(sbp), ((TextView) measure.findViewById(R.id.tv_sbp)).getText().toString());
        assertTrue(text(measure).contains("正常"));
    }

    @Test
    public void measuringWithoutWatchFails() {
        String me = loggedIn();
        // With no wristband bound, the measurement fails and the screen offers a retry.
        int did = person(me, null);
        BloodMeasureActivity measure = launch(BloodMeasureActivity.class, intent(BloodMeasureActivity.class, "did", (long) did));
        waitUntil(() -> text(measure).contains("测量失败"));
        assertTrue(text(measure).contains("重新测量"));
    }
}
