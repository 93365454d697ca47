/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dravevel.android.emergentpro.travel;

public class Test {
}
