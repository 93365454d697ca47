/*
 * Unchecked exception carrying only a message, so callers need not declare or catch it.
 */
package com.quatano.utils;

public class TimeoutException extends RuntimeException {
	public TimeoutException(String message) {
		super(message);
	}
}
