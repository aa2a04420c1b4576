package cse.framework.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator for a tree objects.
 * <P>The iterator traverses in depth first order. Removal is not supported.
 * 
 * <P>It is possible to skip the iteration of the children of an object by calling the skip()
 * method. During the iteration process the iterator maintains the "first/second" flag. The
 * "first" flag indicates that the current element is seen the first time (on the way down) and
 * the "second" flag indicates that the current element is seen the second time (after its
 * children). If the element was passed using skip() the "second" flag is set to {@code true}.
 * Using these flags has to be done outside the iteration loop right after the {@code next()} call.
 */
public class TreeIterator<T extends TreeNode<T>> implements Iterator<T> {

    /** Move down to the first child */
    public static final int DOWN = 0;

    /** Move to the next object */
    public static final int NEXT = 1;

    /** Move up to the parent */
    public static final int UP = 2;

    /** The root object */
    private T m_root;

    /** The current object */
    private T m_cur;

    /** The previous object */
    private T m_prv;

    /** The next move to be performed to get the next object. The allowed values are DOWN, UP, NEXT. */
    private int m_move;

    /** The move that was pending when the previous object was returned. The allowed values are DOWN, UP, NEXT. */
    private int m_pmove;

    /**
     * Constructs an iterator starting from a tree node.
     *
     * @param root The root node of the traversal.
     */
    public TreeIterator(T root) {
        m_root = root;
        m_cur = m_root;
        m_move = DOWN;
    }

    /**
     * Returns {@code true} if there are more elements in this iteration.
     * return  {@code true} if this iterator has more elements.
     */
    public boolean hasNext() {
        if (m_cur != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the next object and shifst the iteration towards the end.
     *
     * @return The next element in the iteration
     */
    public T next() {
        if (m_cur == null) {
            throw new NoSuchElementException();
        }
        m_prv = m_cur;
        m_pmove = m_move;
        move();
        return m_prv;
    }

    /**
     * Prevent the iterator from traversing the children of the curent element. This only works if
     * the current element is seen the first time.
     */
    public void skip() {
        if (isFirst()) {
            m_cur = m_prv;
            m_move = NEXT;
        }
    }

    /**
     * Removing elements is not supported.
     */
    public void remove() {
        throw new UnsupportedOperationException("The remove operation is not supported by this Iterator");
    }

    /**
     * Returns {@code true} if the current element is seen the first time
     * (i.e. there was no call to skip()).
     */
    public boolean isFirst() {
        if (m_pmove == DOWN) {
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if the current element is seen the second time (i.e. there
     * was a call to skip()).
     */
    public boolean isSecond() {
        if (m_pmove == NEXT) {
            return true;
        }
        return false;
    }

    /**
     * Moves to the first child of the current element or schedules a move to the next element.
     */
    private void moveDown() {
        T node = m_cur.getFirstChild();
        if (node == null) {
            m_move = NEXT;
        }
        else {
            m_cur = node;
        }
    }

    /**
     * Goes to the parent of the current element or ends the iteration if the root is reached
     */
    private void moveUp() {
        if (m_cur == m_root) {
            m_cur = null;
        }
        else {
            T node = m_cur.getParent();
            if (node != null) {
                m_move = NEXT;
                m_cur = node;
            }
        }
    }

    /**
     * Goes to the next element or goes up if there is none; ends the iteration at the root
     */
    private void moveNext() {
        if (m_cur == m_root) {
            m_cur = null;
        }
        else {
            T node = m_cur.next();
            if (node == null) {
                m_move = UP;
                move();
            }
            else {
                m_move = DOWN;
                m_cur = node;
            }
        }
    }

    /**
     * Performs move to the next object
     */
    private void move() {
        if (m_move == DOWN) {
            moveDown();
        }
        else if (m_move == UP) {
            moveUp();
        }
        else {
            moveNext();
        }
    }

}
