/*
 * Three-valued answer for a match test: True, False or More.
 */
package com.quatano.utils.media;

public enum MatchResult {
	True, False, More
}
