package com.objectspace.jgl;

import java.util.Enumeration;

/**
 * Stand-in for the old collections library's forward iterator: it walks a sequence from its
 * start as an Enumeration.
 */
public interface ForwardIterator extends Enumeration {
}
