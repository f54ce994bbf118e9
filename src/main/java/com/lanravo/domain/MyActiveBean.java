/*
 * Serializable holder of a link, a count and three title strings, all kept as plain text.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class MyActiveBean implements Serializable {
   public String url;
   public String count;
   public String title_one;
   public String title_two;
   public String title_three;
}
