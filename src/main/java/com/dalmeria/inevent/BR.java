/*
 * Data-binding id table holding only the _all entry, 0.
 */
package com.dalmeria.inevent;

public class BR {
  public static final int _all = 0;
}
