package cse.types;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to run through an IE
 */
public class DataEntryIterator implements Iterator<DataEntry> {
	private DataEntry root; /**< Root node in the tree */	
	private DataEntry cur;  /**< Current node in the tree */
	private DataEntry prv;  /**< Previously returned node */
	
	private int move;     /**< Next move direction */
	private int pmove;    /**< Move direction that led to the previously returned node */
	
	/* DataEntryIterator.move values */
	public static final int DOWN  = 0; /**< First time flag or first child */
	public static final int NEXT  = 1; /**< Moving to next sibling */
	public static final int UP    = 2; /**< Moving up to parent */
	
	public DataEntryIterator(DataEntry root) {
		this.root = root;		
		cur  = root;
		move = DOWN;
	}
	
	@Override
	public boolean hasNext() 
	{
		if (cur != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public DataEntry next() 
	{
		if (cur == null) {
			throw new NoSuchElementException();
		}
			
		prv  = cur;
		pmove = move;
		doMove();
		
		return prv;
	}
	
	public void skip() 
	{
		if (isFirst()) {
			cur  = prv;
			move = NEXT;
		}
	}
	
	@Override
	public void remove() 
	{
		throw new UnsupportedOperationException("The remove operation is not supported by this Iterator");
	}
	
	public boolean isFirst() {
		if (pmove == DOWN) {
			return true;
		}
		return false;
	}
	
	public boolean isSecond() {
		if (pmove == NEXT) {
			return true;
		}
		return false;
	}
	
	private void moveDown()
	{
		DataEntry node = cur.getFirstChild();
		if (node == null) {
			move = NEXT;
		} else {
			cur = node;			
		}
	}
	
	private void moveUp() 
	{
		if (cur == root) {
			cur = null;
		} else {
			DataEntry node = cur.getParent();
			if (node != null) {
				move = NEXT;
				cur = node;
			} 
		}
	}
	
	private void moveNext() 
	{
		if (cur == root) {
			cur = null;
		} else {
			DataEntry node = cur.getNextSibling();
			if (node == null) {
				move = UP;
				doMove();
			} else {
				move = DOWN;
				cur = node;
			}					
		}
	}

	private void doMove() {
		if (move == DOWN) {
			moveDown();
		} else if (move == UP) {
			moveUp();
		} else {
			moveNext();
		}
	}
}
