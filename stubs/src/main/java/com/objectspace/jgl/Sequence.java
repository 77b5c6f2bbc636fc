package com.objectspace.jgl;

/**
 * Stand-in for the old collections library's sequence type (no registry serves it): a
 * collection that knows its size.
 */
public interface Sequence {

	int size();
}
