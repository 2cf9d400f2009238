/*
 * Walks a chain of LayoutWidgets in one orientation, starting at head and following each end
 * anchor to a widget whose start anchor points back, and records totals for the chain. The walk
 * links members through nextChainWidgets and match-constraint members through nextMatchWidgets,
 * sums lengths and margins, counts visible widgets and weights, and notes first and last visible
 * and match widgets. ensureDefined runs buildChain once; the counters are added to and never
 * reset, so a second build would double them.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

public class ChainHead {
    public LayoutWidget first;
    public LayoutWidget firstVisible;
    public boolean isSimpleChain;
    public int visibleWidgets;
    public boolean hasDimensionRatio;
    public int totalSize;
    public int totalMin;
    public int iterations;
    public LayoutWidget last;
    public LayoutWidget lastVisible;
    public boolean defined;
    public LayoutWidget head;
    public int orientation;
    public boolean useRtl;
    public LayoutWidget firstMatch;
    public LayoutWidget lastMatch;
    public float totalWeight = 0.0f;
    public ArrayList<LayoutWidget> matchConstraints;
    public int spreadCount;
    public boolean hasMixedWeights;
    public boolean hasPositiveWeight;
    public boolean hasNegativeWeight;
    public ChainHead(LayoutWidget widget, int type, boolean isRtl) {
        head = widget;
        orientation = type;
        useRtl = isRtl;
    }
    // Visibility 8 means the widget is gone
    public static boolean isMatchConstraintSpread(LayoutWidget widget, int orientation) {
        if (widget.getVisibility() != 8
                && widget.sizeBehaviours[orientation] == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
            // Only defaults 0 and 3 count as spread here; buildChain also admits 2 into
            // spreadCount and the match links but not into matchConstraints.
            int dimensionBehaviour = widget.matchConstraintDefaults[orientation];
            return dimensionBehaviour == 0
                    || dimensionBehaviour == 3;
        }

        return false;
    }
    public void ensureDefined() {
        if (!defined) {
            buildChain();
        }
        defined = true;
    }
    public final void buildChain() {
        // anchors[offset] is the start side and anchors[offset + 1] the end side: indices 0 and 1
        // for orientation 0, 2 and 3 for orientation 1.
        int offset = orientation * 2;
        LayoutWidget first = head;
        LayoutWidget last = first;
        isSimpleChain = true;
        boolean done = false;
        while (!done) {
            iterations += 1;
            LayoutWidget next = null;
            // Links are cleared before being rebuilt so a widget keeps no stale pointer; the link
            // into this widget is set on the previous one below.
            first.nextChainWidgets[orientation] = null;
            first.nextMatchWidgets[orientation] = null;
            if (first.getVisibility() != 8) {
                visibleWidgets += 1;
                LayoutWidget.SizeBehaviour dimenBehavior = first.getSizeBehaviour(orientation);
                // Match-constraint widgets add only margins, so totalSize holds the fixed space
                // they must share.
                if (dimenBehavior != LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
                    totalSize += first.getLength(orientation);
                }

                totalSize += first.anchors[offset].getMargin();
                totalSize += first.anchors[offset + 1].getMargin();
                totalMin += first.anchors[offset].getMargin();
                totalMin += first.anchors[offset + 1].getMargin();
                if (this.first == null) {
                    this.first = first;
                }

                lastVisible = first;
                if (first.sizeBehaviours[orientation] == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
                    int matchConstraintDefault = first.matchConstraintDefaults[orientation];
                    if (matchConstraintDefault == 0
                            || matchConstraintDefault == 3
                            || matchConstraintDefault == 2) {
                        spreadCount += 1;
                        float weight = first.weights[orientation];
                        // Only positive weights add to totalWeight, while weight 0 still counts as
                        // positive for hasPositiveWeight.
                        if (weight > 0.0f) {
                            totalWeight += first.weights[orientation];
                        }

                        if (isMatchConstraintSpread(first, orientation)) {
                            if (weight < 0.0f) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }

                            if (matchConstraints == null) {
                                matchConstraints = new ArrayList<LayoutWidget>();
                            }

                            matchConstraints.add(first);
                        }

                        if (firstMatch == null) {
                            firstMatch = first;
                        }

                        if (lastMatch != null) {
                            lastMatch.nextMatchWidgets[orientation] = first;
                        }

                        lastMatch = first;
                    }

                    // Any default, min or max on the match dimension, or a dimension ratio, marks
                    // the chain as not simple.
                    if (orientation == 0) {
                        if (first.matchDefaultWidth != 0 || first.matchMinWidth != 0 || first.matchMaxWidth != 0) {
                            isSimpleChain = false;
                        }
                    } else if (first.matchDefaultHeight != 0 || first.matchMinHeight != 0 || first.matchMaxHeight != 0) {
                        isSimpleChain = false;
                    }

                    if (first.dimensionRatio != 0.0f) {
                        isSimpleChain = false;
                        hasDimensionRatio = true;
                    }
                }
            }

            // Skipped on the first pass, when last and first are both head, so no widget links to
            // itself.
            if (last != first) {
                last.nextChainWidgets[orientation] = first;
            }

            // The next widget belongs to the chain only if it is connected back to this one
            WidgetAnchor nextAnchor = first.anchors[offset + 1].target;
            if (nextAnchor != null) {
                LayoutWidget candidate = nextAnchor.owner;
                WidgetAnchor backAnchor = candidate.anchors[offset].target;
                if (backAnchor != null && backAnchor.owner == first) {
                    next = candidate;
                }
            }

            // With no reciprocal neighbour the walk ends, leaving last at the final widget,
            // visible or gone.
            if (next == null) {
                next = first;
                done = true;
            }

            last = first;
            first = next;
        }

        // Outer margins leave totalSize but stay in totalMin: visible fixed widgets of 100 and 50
        // with margins of 8 on every side give totalSize 182 during the walk and 166 after, while
        // totalMin stays 32.
        if (this.first != null) {
            totalSize -= this.first.anchors[offset].getMargin();
        }

        if (lastVisible != null) {
            totalSize -= lastVisible.anchors[offset + 1].getMargin();
        }

        this.last = last;
        // In a right-to-left horizontal chain firstVisible is the last widget walked, even if
        // gone; otherwise it is head.
        if (orientation == 0 && useRtl) {
            firstVisible = last;
        } else {
            firstVisible = head;
        }

        // Needs at least one negative and one non-negative weight among the widgets in
        // matchConstraints.
        hasMixedWeights = hasPositiveWeight && hasNegativeWeight;
    }
}
