/*
 * Checks the sync cursors kept in MMKV per person. Forward sync asks only for readings after
 * SYNC_*_END_TIME. The history sync walks back to SP_CURR_RECORD_TIME and sets a finished flag.
 * Each test uploads readings, triggers a sync through Home, a chart screen or SyncHeart/SyncBlood
 * directly, then counts rows in the local DBService tables.
 */
package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calroza.LYWristband.data.SyncBlood;
import com.calroza.LYWristband.data.SyncHeart;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartDetailsActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The sync cursors: new data forward from the end cursor, history by whole months down to record_time, once. */
public class SyncTest extends HealthTestCase {

    long heartCount() {
        // Counts every locally stored heart reading for the person, from time 0 up to now.
        return DBService.getInstance().queryHeartList(did, 0, System.currentTimeMillis()).size();
    }

    @Test
    public void newDataMovesForwardFromTheEndCursor() throws Exception {
        person();
        upload("heart", List.of(reading(ago(2), "heart_rate", 70)));
        MainActivity main = home();
        waitUntil(() -> heartCount() == 1);
        long end = MMKV.defaultMMKV().getLong("SYNC_HEART_END_TIME_" + did, 0);
        // The end cursor lands after a reading only two minutes old, within the last minute.
        assertTrue(end > ago(1));

        // a reading stamped before the cursor is not asked for again; one after it is
        Thread.sleep(2200);
        // The first reading lies 30 s before the cursor. The second is the cursor rounded up to
        // the next whole second: with end = …05.400, it is at …06.000. The 2.2 s sleep keeps that
        // time in the past.
        upload("heart", List.of(reading(end - 30_000, "heart_rate", 71), reading((end / 1000 + 1) * 1000, "heart_rate", 72)));
        AtomicBoolean done = new AtomicBoolean();
        SyncHeart.getInstance().sync(main, did, () -> done.set(true));
        waitUntil(done::get);
        // Only the reading after the cursor arrived, and the cursor moved past its old value.
        assertEquals(2, heartCount());
        assertTrue(MMKV.defaultMMKV().getLong("SYNC_HEART_END_TIME_" + did, 0) > end);
    }

    @Test
    public void firstBloodSyncStartsAtTheLastBloodReadingNotTheLastHeartReading() {
        person();
        upload("heart", List.of(reading(ago(5), "heart_rate", 70)));
        upload("blood", List.of(reading(ago(30), "sbp", 120, "dbp", 80)));
        // Home showed this person before, but no blood sync got through; a heart alert is opened first
        MMKV.defaultMMKV().putInt("SP_CURR_DID", did);
        HeartDetailsActivity alert = launch(HeartDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HeartDetailsActivity.class).putExtra("did", (long) did).putExtra("nickname", "奶奶"));
        waitUntil(() -> heartCount() == 1);
        alert.finish();
        home();
        waitUntil(() -> MMKV.defaultMMKV().getLong("SYNC_BLOOD_END_TIME_" + did, 0) > 0);
        // The 30-minute-old blood reading is stored. It would lie before a start taken from the
        // heart cursor, which was set by a reading only 5 minutes old.
        assertEquals(1, DBService.getInstance().queryBloodListOrderDesc(did).size());
    }

    @Test
    public void historyWalksWholeMonthsOnce() {
        person();
        upload("heart", List.of(reading(monthsAgo(2, 10), "heart_rate", 66), reading(monthsAgo(1, 20), "heart_rate", 67)));
        home();
        // record_time is the first day of the oldest reading's month
        assertEquals(TimeSUtils.getThisMonthStartTime(monthsAgo(2, 10)), MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0) * 1000);
        launch(HeartActivity.class);
        waitUntil(() -> MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + did, false));
        waitUntil(() -> heartCount() == 2);
        // The heart start cursor ends at the first day of the oldest reading's month.
        assertEquals(TimeSUtils.getThisMonthStartTime(monthsAgo(2, 10)), MMKV.defaultMMKV().getLong("SYNC_HEART_START_TIME_" + did, 0));
        idleFor(1000);

        // once finished, a later start does not walk the history again
        upload("heart", List.of(reading(monthsAgo(1, 21), "heart_rate", 68)));
        launch(HeartActivity.class);
        idleFor(2000);
        assertEquals(2, heartCount());
    }

    @Test
    public void historyStopsWhenTheScreenCloses() throws Exception {
        person();
        upload("blood", List.of(reading(monthsAgo(3, 10), "sbp", 120, "dbp", 80)));
        MainActivity main = home();
        // The screen is finished before the history sync starts, so the sync must stop without
        // storing anything or setting the finished flag.
        main.finish();
        AtomicBoolean heard = new AtomicBoolean();
        SyncBlood.getInstance().syncHistory(main, did, () -> heard.set(true));
        // The real sleep covers work on background threads. idleFor then runs anything they posted
        // to the main looper.
        Thread.sleep(1000);
        idleFor(100);
        assertFalse(MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + did, false));
        assertEquals(0, DBService.getInstance().queryBloodListOrderDesc(did).size());
    }
}
