/*
 * Shared helpers that every test class imports statically. server starts the test server, and
 * waitFor is how tests let background loads and main-looper posts finish. login drives the app's
 * real Weibo login under a fresh uid. list, pull and clickRow reach into and operate the
 * pull-to-refresh lists the screens use.
 */
package com.torrizo.preferential;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.utils.WeiboManager;
import com.torrizo.stub.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers for the tests: the stand-in server, waiting for the app's tasks, and the app's own login.
 */
public class TestSupport {
    /**
     * Counts logins within the test run so that each one gets a different uid.
     */
    private static final AtomicInteger sUsers = new AtomicInteger();

    public static StubServer server() throws Exception {
        return StubServer.startForApp();
    }

    /**
     * Runs the main looper until the condition holds; fails after about 15 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 rounds with a 50 ms sleep give the roughly 15 second limit; each round first drains
        // the main looper so posted results are visible to the condition.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop, so a condition met during the final sleep still passes;
        // otherwise the test fails with this message.
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Logs in through the app's own Weibo flow as a new Weibo user.
     */
    public static void login(MainActivity activity) throws Exception {
        // The first login sets 7001, the next 7002 and so on, and the value is set before the
        // login starts.
        System.setProperty("stub.weibo.uid", String.valueOf(7000 + sUsers.incrementAndGet()));
        new WeiboManager(activity).login(activity);
        final WeiboKeeper keeper = new WeiboKeeper(activity);
        waitFor(keeper::hasLogin);
    }

    public static ListView list(View root) {
        // root must contain a refreshable_list; the inner ListView is returned because that is the
        // one whose adapter and item clicks the tests use.
        return ((PullToRefreshListView) root.findViewById(R.id.refreshable_list)).getRefreshableView();
    }

    /**
     * Drags over the list from fromY to toY: downwards pulls from the start, upwards from the end.
     */
    public static void pull(PullToRefreshListView list, int fromY, int toY) {
        // Only down and up are sent, with no move events in between, and x stays fixed at 10.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * Clicks list row position, counting any header rows as the list does.
     */
    public static void clickRow(ListView list, int position) {
        // The view comes from getView rather than from the screen, and position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
