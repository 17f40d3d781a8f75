/*
 * Gives each name a distinct int key, numbered from 0 with no gaps in sorted name order, so the
 * keys also work as array indexes.
 */
package com.obvoza.android;

public class BR {
  /**
   * Key 0 belongs to _all, so no other named entry takes it.
   */
  public static final int _all = 0;
  public static final int battery = 1;
  public static final int created_at = 2;
  public static final int device = 3;
  public static final int deviceBootLog = 4;
  public static final int device_id = 5;
  public static final int device_type = 6;
  public static final int id = 7;
  public static final int index = 8;
  public static final int item = 9;
  public static final int latitude = 10;
  public static final int longitude = 11;
  public static final int msg_description = 12;
  public static final int msg_id = 13;
  public static final int schedule_sleep_on = 14;
  public static final int scheduled_sleep_awake_period_min = 15;
  public static final int scheduled_sleep_period_min = 16;
  public static final int scheduled_sleep_repeat = 17;
  public static final int scheduled_sleep_send_gps_and_sleep = 18;
  public static final int scheduled_sleep_time_diff_min = 19;
  /**
   * The highest key is 20, so there are 21 keys in total.
   */
  public static final int status_code = 20;
}
