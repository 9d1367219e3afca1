/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnevel.sections.vip;

public class test {
}
