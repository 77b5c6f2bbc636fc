package candle.kjr.util;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * Stand-in for the portal client's affinity (no registry serves it). An affinity string is a
 * bit mask written one 6-bit digit a character, digits 0-9, A-Z, a-z standing for 0 to 61; it
 * marks the kinds of managed system it covers. A list of strings is the OR of their masks, and two
 * affinities intersect when they have a bit in common.
 */
public class Affinity {

	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private int[] mask = new int[0];

	public Affinity(String affinity) throws AffinityException {
		or(affinity);
	}

	public Affinity(Array affinities) throws AffinityException {
		for (Enumeration e = affinities.elements(); e.hasMoreElements();) {
			or((String) e.nextElement());
		}
	}

	public boolean intersectsWith(Affinity other) {
		for (int i = 0; i < Math.min(mask.length, other.mask.length); i++) {
			if ((mask[i] & other.mask[i]) != 0) {
				return true;
			}
		}
		return false;
	}

	private void or(String affinity) throws AffinityException {
		if (affinity == null) {
			throw new AffinityException("No affinity given");
		}
		if (affinity.length() > mask.length) {
			mask = java.util.Arrays.copyOf(mask, affinity.length());
		}
		for (int i = 0; i < affinity.length(); i++) {
			int digit = DIGITS.indexOf(affinity.charAt(i));
			if (digit < 0) {
				throw new AffinityException("Not an affinity: " + affinity);
			}
			mask[i] |= digit;
		}
	}
}
