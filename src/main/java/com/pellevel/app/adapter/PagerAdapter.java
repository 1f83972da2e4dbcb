/*
 * Declares an empty class with no fields or methods.
 */
package com.pellevel.app.adapter;

public class PagerAdapter {
}
