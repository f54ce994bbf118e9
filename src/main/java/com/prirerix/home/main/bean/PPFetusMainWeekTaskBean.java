/*
 * Declares an empty class with no fields or methods.
 */
package com.prirerix.home.main.bean;

public class PPFetusMainWeekTaskBean {
}
