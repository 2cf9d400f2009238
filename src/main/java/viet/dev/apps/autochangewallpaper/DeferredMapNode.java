/*
 * Leaf node that wraps a map as a deferred value, together with a priority node. Copies made
 * through withContext keep the same map and take a new priority, which is asserted to be valid.
 * Equality, hashing and the hash string all combine the map with the priority.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Map;

public class DeferredMapNode extends LeafNodeBase {
    public Map map;

    public DeferredMapNode(Map map, TreeNode priority) {
        super(priority);
        this.map = map;
    }

    public LeafNodeBase.LeafType getLeafType() {
        return LeafNodeBase.LeafType.DeferredValue;
    }

    /**
     * Every pair of deferred map leaves ties, so value comparison never separates two of them.
     */
    public int compareValues(DeferredMapNode other) {
        return 0;
    }

    public Object getValue() {
        return this.map;
    }

    public DeferredMapNode withContext(TreeNode p) {
        Assertions.hardAssert(PriorityUtils.isValidPriority(p));
        return new DeferredMapNode(this.map, p);
    }

    public String getHashRepresentation(TreeNode.HashVersion type) {
        return this.getPriorityHash(type) + "deferredValue:" + this.map;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DeferredMapNode)) {
            return false;
        } else {
            DeferredMapNode other = (DeferredMapNode)o;
            return this.map.equals(other.map) && this.priority.equals(other.priority);
        }
    }

    public int hashCode() {
        return this.map.hashCode() + this.priority.hashCode();
    }

    /**
     * Casts the argument, so it must be a DeferredMapNode.
     */
    public int compareLeafValues(LeafNodeBase other) {
        return this.compareValues((DeferredMapNode)other);
    }
}
