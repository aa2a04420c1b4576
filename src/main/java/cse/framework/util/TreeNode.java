package cse.framework.util;

/**
 * Provides methods to navigate in a tree structure.
 */
public interface TreeNode<T> {

    /**
     * Returns the first child of this object.
     * <P>The objects are linked togeteher in a linked list.
     *
     * @return The first child of this object. Null if there is no child.
     */
    public T getFirstChild();

    /**
     * Returns the parent of this object. All objects except the root have a parent.
     *
     * @return The parent of this object.
     */
    public T getParent();

    /**
     * Returns the next object to be visited for iteration.
     *
     * @return The next object to be visited for iteration. Maybe null.
     */
    public T next();
}
