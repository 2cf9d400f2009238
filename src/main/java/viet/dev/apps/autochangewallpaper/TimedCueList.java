/*
 * Timeline of text cues, each shown from its start time up to but not including its end time.
 * Start and end times are kept in input order, one pair per cue, for activity checks. A sorted
 * copy of all boundaries serves the index-based lookups. cuesAt returns cues with a set line
 * first, then cues with no set line, given stacked lines ordered by start time.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TimedCueList implements CueTimeline {

    public final List cues;
    public final long[] startEndTimes;

    public final long[] sortedTimes;

    public TimedCueList(List list) {
        cues = Collections.unmodifiableList(new ArrayList(list));
        // Cue i has its start at index 2i and its end at 2i+1.
        startEndTimes = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            final TimedCue timedCue = (TimedCue) list.get(i);
            final int i2 = i * 2;
            final long[] longs = this.startEndTimes;
            longs[i2] = timedCue.startTime;
            longs[i2 + 1] = timedCue.endTime;
        }
        final long[] longs2 = this.startEndTimes;
        sortedTimes = Arrays.copyOf(longs2, longs2.length);
        // Duplicate boundaries stay in the array, so timeCount counts each start and end time
        // separately.
        Arrays.sort(sortedTimes);
    }

    @Override
    public int nextTimeIndex(long timeUs) {
        // Returns -1 when the search lands past the last boundary.
        final int index = BinarySearch.ceil(sortedTimes, timeUs, false, false);
        if (index < sortedTimes.length) {
            return index;
        }
        return -1;
    }

    @Override
    public List cuesAt(long n) {
        final ArrayList list = new ArrayList();
        final ArrayList<TimedCue> list2 = new ArrayList<>();
        for (int i = 0; i < cues.size(); ++i) {
            // The end time is exclusive: at n equal to a cue's end, that cue is no longer active.
            if (startEndTimes[i * 2] <= n && n < startEndTimes[i * 2 + 1]) {
                final TimedCue timedCue = (TimedCue) cues.get(i);
                final TextCue cue = timedCue.cue;
                // cues without a set line get stacked by start time below
                if (cue.line == -3.4028235E38f) {
                    list2.add(timedCue);
                } else {
                    list.add(cue);
                }
            }
        }
        // Example: unset cues starting at 5 and 2 are sorted, so the one at 2 gets line -1 and the
        // one at 5 gets line -2.
        Collections.sort(list2, (o, o2) -> Long.compare(((TimedCue) o).startTime, ((TimedCue) o2).startTime));
        for (int j = 0; j < list2.size(); ++j) {
            list.add(list2.get(j).cue.buildUpon().setLine(-1 - j, 1).build());
        }
        return list;
    }

    @Override
    public long timeAt(int i) {
        Assertions.a(i >= 0);
        Assertions.a(i < sortedTimes.length);
        return sortedTimes[i];
    }

    @Override
    public int timeCount() {
        return sortedTimes.length;
    }
}
