/*
 * Declares an empty class with no fields or methods.
 */
package com.lanmerio.adviser.common.selectlocation;

public class AMapUtil {
}
