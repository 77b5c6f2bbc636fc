package com.objectspace.jgl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the old collections library's growable array, kept on a Vector so that threads
 * sharing one array (the interactor's statistics tables) may add and read at once.
 */
public class Array implements Sequence {

	private final Vector items = new Vector();

	public void add(Object item) {
		items.add(item);
	}

	public Object at(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public Enumeration elements() {
		return items.elements();
	}

	public ForwardIterator start() {
		final Enumeration e = items.elements();
		return new ForwardIterator() {
			public boolean hasMoreElements() {
				return e.hasMoreElements();
			}

			public Object nextElement() {
				return e.nextElement();
			}
		};
	}

	/** Removes and returns the first item. */
	public Object popFront() {
		return items.remove(0);
	}

	public String toString() {
		return items.toString();
	}
}
