/*
 * Checks two event fan-outs through their shared singletons. UnreadManager delivers unread-type
 * numbers to registered UnreadCountListener objects, and EventDispatcher fires TipsObserver
 * callbacks. The first test adds listeners, removes them and re-notifies from inside a callback,
 * then compares the recorded order. The second test counts tips callbacks around a removal.
 */
package com.bravilia.qianbao.app.chatparity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bravilia.qianbao.util.EventDispatcher;
import com.bravilia.qianbao.util.TipsObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Unread-count and tips events reach every listener, also when listeners change during a call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadEventsTest {

    @Test
    public void unreadEventReachesEachListenerEvenWhenOneLeavesOrRenotifies() {
        final UnreadManager manager = UnreadManager.getInstance();
        final List<String> seen = new ArrayList<String>();
        UnreadCountListener first = new UnreadCountListener() {
            @Override
            public void onCountChanged(int type) {
                seen.add("first:" + type);
                manager.removeListener(this);
                if (type == 11) {
                    // Listeners pass events on from inside a callback.
                    manager.notifyUnreadChanged(14);
                }
            }
        };
        UnreadCountListener second = new UnreadCountListener() {
            @Override
            public void onCountChanged(int type) {
                seen.add("second:" + type);
            }
        };
        manager.addListener(first);
        manager.addListener(second);
        // Adding the same listener twice still gives a single call per event, as the expected list
        // holds only one second:11.
        manager.addListener(second);
        // Trace: first logs first:11, removes itself and sends 14, which reaches only second
        // before the outer call goes on to second with 11. So the nested event is delivered first,
        // and the removal does not skip second.
        manager.notifyUnreadChanged(11);
        manager.removeListener(second);
        // No listener is left, so 13 must add nothing to the list.
        manager.notifyUnreadChanged(13);

        List<String> expected = new ArrayList<String>();
        expected.add("first:11");
        expected.add("second:14");
        expected.add("second:11");
        assertEquals(expected, seen);
    }

    @Test
    public void refreshAndNotifyChangedBothFireTips() {
        // A one-element array, so the anonymous observer can change the count.
        final int[] count = {0};
        TipsObserver observer = new TipsObserver() {
            @Override
            public void onTipsChanged() {
                count[0]++;
            }
        };
        EventDispatcher.getInstance().addListener(observer);
        EventDispatcher.getInstance().refresh();
        EventDispatcher.getInstance().notifyChanged();
        EventDispatcher.getInstance().removeListener(observer);
        EventDispatcher.getInstance().notifyChanged();
        // One call each comes from refresh and the first notifyChanged; the call after removal
        // adds none.
        assertEquals(2, count[0]);
    }
}
