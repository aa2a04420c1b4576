/*
 * Builds a tree of nodes that each wrap one data object plus optional keyed side data. Children
 * are held both in each parent's list and as a chain of next links, so getFirstChild and next can
 * walk siblings without the list. addChild, detach and replaceWith keep the list and the chain in
 * step. Parent links serve getPath and getLevel, and getTreeIterator hands this node to
 * TreeIterator.
 */
package cse.framework.sql;

import cse.framework.util.TreeIterator;
import cse.framework.util.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordNode 
implements TreeNode<RecordNode>
{
	private Object m_data;
	/**
	 * Created on the first setRelatedData; keys compare case-insensitively, so "Name" and "NAME"
	 * hit one entry.
	 */
	private Map<String,Object> m_reldata;
	private List<RecordNode> m_children;
	/**
	 * m_next points to the following child in the parent's list; it is null for the last child.
	 */
	private RecordNode m_parent,m_next;

	public RecordNode(Object data)
	{
		m_data = data;
	}
	
	
	public Object getData() 
	{
		return m_data;
	}
	
	public Object getRelatedData(String key) {
		return m_reldata == null ? null : m_reldata.get(key);
	}
	
	public void setRelatedData(String key,Object data) {
		if (m_reldata == null) {
			m_reldata = new TreeMap<String,Object>(String.CASE_INSENSITIVE_ORDER);
		}
		m_reldata.put(key,data);
	}
	
	public void addChild(RecordNode node)
	{
		if (node == null) {
			throw new IllegalArgumentException("The child node is null");
		}
		if (m_children == null) {
			m_children = new ArrayList<RecordNode>();
		}
		// Links the current last child to the new one so the next chain matches list order; with
		// children A,B, adding C sets B's next to C.
		int nentries = m_children.size();
		RecordNode lastEntry = nentries == 0 ? null : 
				m_children.get(nentries - 1);
		if (lastEntry != null) {
			lastEntry.m_next = node;
		}
		node.m_parent = this;
		m_children.add(node);
	}
	
	public RecordNode createNode(Object data) {
		RecordNode node = new RecordNode(data);
		addChild(node);
		return node;
	}
	
	public void moveChildrenOf(RecordNode others) {
		// Copied first because detach removes each node from the live list of others while the
		// loop runs.
		List<RecordNode> children = 
					new ArrayList<RecordNode>(others.getChildren());
		for (RecordNode node : children) {
			node.detach();
			addChild(node);
		}
	}
	
	public List<RecordNode> getChildren() 
	{
		// Returns the live list, which detach and replaceWith edit in place; an empty list is
		// returned when no child was ever added.
		List<RecordNode> ret = m_children;
		if (ret == null) {
			List<RecordNode> temp = Collections.emptyList();
			ret = temp;
		}
		return ret;
	}
	
	@Override
	public RecordNode getFirstChild()
	{
		return m_children == null || m_children.isEmpty() ? 
						null : m_children.get(0);
	}
	
	@Override
	public RecordNode getParent()
	{
		return m_parent;
	}

	@Override
	public RecordNode next()
	{
		return m_next;
	}
	
	public TreeIterator<RecordNode> getTreeIterator() {
		return new TreeIterator<RecordNode>(this);
	}
	
	public void setParent(RecordNode parent) {
		m_parent = parent;
	}
	
	public void setNext(RecordNode nextSibling) {
		m_next = nextSibling;
	}
	
	public void detach() {
		RecordNode parent = getParent();
		if (parent != null) {
			// remove node from parent
			List<RecordNode> entries = parent.getChildren();
			int index = entries.indexOf(this);
			if (index == -1) {
				throw new IllegalStateException("The tree is invalid");
			}
			
			// fix the sibling if any
			if (index > 0) {
				RecordNode previous = entries.get(index - 1);
				RecordNode next = index < entries.size() - 1 ? 
								entries.get(index + 1) : null;
				previous.setNext(next);
			}
			entries.remove(index);
			setParent(null);
			setNext(null);
		}
	}
	
	public void replaceWith(RecordNode node) {
		RecordNode parent = getParent();
		if (parent != null) {
			// replace node in parent
			List<RecordNode> entries = parent.getChildren();
			int index = entries.indexOf(this);
			if (index == -1) {
				throw new IllegalStateException("The tree is invalid");
			}
			
			// fix the sibling if any
			if (index > 0) {
				RecordNode previous = entries.get(index - 1);
				previous.setNext(node);
			}
			entries.set(index,node);
			// The replacement takes over this node's sibling and parent links, and this node is
			// then left unlinked.
			node.setNext(this.next());
			node.setParent(this.getParent());
			setParent(null);
			setNext(null);
		}
	}
	
	public <T> List<T> getChildren(Class<T> type) {
		List<T> ret = new ArrayList<T>();
		for (RecordNode node : getChildren()) {
			// Matches the exact class only, so instances of subclasses of type are skipped.
			if (type.equals(node.getData().getClass())) {
				ret.add(type.cast(node.getData()));
			}
		}
		return ret;
	}
	
	public List<RecordNode> getPath() {
		LinkedList<RecordNode> path = new LinkedList<RecordNode>();
		RecordNode parent = this;
		// Walks up to the root, prepending each node, so the path runs from the root down to this
		// node.
		while (parent != null) {
			path.addFirst(parent);
			parent = parent.getParent();
		}
		return path;
	}
	
	public int getLevel() {
		// Counts ancestors, so a root is level 0.
		int ret = 0;
		RecordNode parent = getParent();
		while (parent != null) {
			ret++;
			parent = parent.getParent();
		}
		return ret;
	}
	
	@Override
	public String toString() {
		return "RecordNode[" + m_data + "]";
	}
}
