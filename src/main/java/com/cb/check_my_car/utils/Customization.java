/*
 * Declares an empty class with no members or behavior.
 */
package com.cb.check_my_car.utils;

public class Customization {}
