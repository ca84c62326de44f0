/*
 * Declares an empty type with no fields or methods.
 */
package com.meltanix.readle.entry;

public class NewsCategoryEntry {
}
