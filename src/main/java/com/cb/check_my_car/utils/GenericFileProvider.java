/*
 * Subclasses the support FileProvider without changes, giving it a class name of its own.
 */
package com.cb.check_my_car.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
