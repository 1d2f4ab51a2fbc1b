/*
 * Declares an empty public class with no fields or methods.
 */
package com.callelin.routefinder.nearest_places;

public class UnusedPlaceholder {}
