/*
 * Keeps a weighted window of float samples whose total weight is trimmed back to maxWeight by
 * cutting the oldest samples first, and answers weighted percentile queries. The one list is
 * sorted by insertion sequence for adding and by value for queries; sortMode records the current
 * order so repeated calls of the same kind sort only once. Fully removed samples are kept in a
 * pool of at most five for reuse by later adds.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Maintain a sliding window to track percentile of float samples.
 */
public class SlidingPercentileTracker {
    public static class Sample {
        public int sequence;
        public int weight;
        public float value;
    }

    public final int maxWeight;
    public final ArrayList samples;
    public final Sample[] samplePool;

    public int sortMode;
    public int poolSize;
    public int nextSequence;
    public int totalWeight;

    public SlidingPercentileTracker(int maxWeight) {
        this.maxWeight = maxWeight;
        samplePool = new Sample[5];
        samples = new ArrayList<>();
        sortMode = SORT_ORDER_NONE;
    }

    public void reset() {
        samples.clear();
        sortMode = SORT_ORDER_NONE;
        nextSequence = 0;
        totalWeight = 0;
    }

    /**
     * Adds a sample.
     *
     * @param weight The weight of the sample. Must be greater than zero.
     * @param value  The value of the sample.
     */
    public void addSample(int weight, float value) {
        // Sorting by sequence first makes index 0 the oldest sample for the trimming loop below.
        sortByIndex();
        Sample newSample = poolSize > 0 ? samplePool[--poolSize] : new Sample();
        newSample.sequence = nextSequence++;
        newSample.weight = weight;
        newSample.value = value;
        samples.add(newSample);
        totalWeight += weight;
        // Example with maxWeight 10: total 8 plus weight 5 gives 13, excess 3; an oldest sample of
        // weight 2 is removed (total 11), then a next sample of weight 4 exceeds the excess of 1
        // and is cut to 3, leaving exactly 10.
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldestSample = (Sample) samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                totalWeight -= oldestSample.weight;
                samples.remove(0);
                if (poolSize < 5) {
                    samplePool[poolSize++] = oldestSample;
                }
            } else {
                oldestSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    private static final int SORT_ORDER_NONE = -1;
    private static final int SORT_ORDER_BY_VALUE = 0;
    private static final int SORT_ORDER_BY_INDEX = 1;

    public static final Comparator ORDER_BY_INDEX = (Comparator<Sample>) (first, second) -> {
        return first.sequence - second.sequence;
    };
    public static final Comparator ORDER_BY_VALUE = (Comparator<Sample>) (first, second) -> {
        return Float.compare(first.value, second.value);
    };

    public final void sortByIndex() {
        if (sortMode != SORT_ORDER_BY_INDEX) {
            Collections.sort(samples, ORDER_BY_INDEX);
            sortMode = SORT_ORDER_BY_INDEX;
        }
    }

    public final void sortByValue() {
        if (sortMode != SORT_ORDER_BY_VALUE) {
            Collections.sort(samples, ORDER_BY_VALUE);
            sortMode = SORT_ORDER_BY_VALUE;
        }
    }

    /**
     * Returns the specified percentile of the distribution of the samples added to the tracker.
     *
     * @param percentile The percentile to return. Must be a value between 0 and 1.
     **/
    public float percentile(float percentile) {
        sortByValue();
        // Example with values 1, 2, 3 of weights 2, 2, 6: percentile 0.5 gives a target of 5,
        // running weights 2, 4, 10 first reach it at value 3.
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample currentSample = (Sample) samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.value;
            }
        }
        // Reached only with no samples, giving NaN, or when the target is above the total weight,
        // giving the largest value.
        return samples.isEmpty() ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }
}
