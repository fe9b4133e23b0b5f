/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellania;

public class ApisList {
}
