/*
 * Three-way outcome of a parse step: True, False or More.
 */
package com.quatano.utils.stream;

public enum ParseResult {
	True, False, More
}
