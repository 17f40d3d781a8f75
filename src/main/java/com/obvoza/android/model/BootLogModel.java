/*
 * Observable record for one boot log entry (device, message, status, battery, scheduled sleep
 * settings and coordinates) that data-binding layouts can read and watch. Each getter is
 * @Bindable, which makes data binding generate a matching BR field, and each setter stores its
 * value and then calls notifyPropertyChanged with that field so bound views re-read the getter.
 * Getters and setters come in pairs with no validation or conversion.
 */
package com.obvoza.android.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.obvoza.android.BR;

// The numbers passed to notifyPropertyChanged are the generated data binding property ids.
public class BootLogModel extends BaseObservable {
  /**
   * battery is the only int; the other numeric fields are long or, for the coordinates, double.
   */
  private int battery;
  private long id;
  private long created_at;
  private long device_id;
  private long msg_id;
  private long status_code;
  /**
   * The three scheduled sleep numbers and the three scheduled sleep strings are independent
   * values; nothing here checks that they agree.
   */
  private long scheduled_sleep_time_diff_min;
  private long scheduled_sleep_period_min;
  private long scheduled_sleep_awake_period_min;
  private String msg_description;
  private String schedule_sleep_on;
  private String scheduled_sleep_send_gps_and_sleep;
  private String scheduled_sleep_repeat;
  private double latitude;
  private double longitude;

  /**
   * The BR id comes from the getter name: getBattery yields BR.battery, so renaming a getter
   * renames the BR field and the setter that uses it must follow.
   */
  @Bindable
  public int getBattery() {
    return battery;
  }
  public void setBattery(int battery) {
    this.battery = battery;
    // Notify only after assigning, because observers respond by calling the getter and would
    // otherwise read the old value.
    notifyPropertyChanged(BR.battery);
  }

  @Bindable
  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
    notifyPropertyChanged(BR.id);
  }

  @Bindable
  public long getCreated_at() {
    return created_at;
  }
  public void setCreated_at(long created_at) {
    this.created_at = created_at;
    // Underscores in getter names carry into the BR field, as in BR.created_at.
    notifyPropertyChanged(BR.created_at);
  }

  @Bindable
  public long getDevice_id() {
    return device_id;
  }
  public void setDevice_id(long device_id) {
    this.device_id = device_id;
    notifyPropertyChanged(BR.device_id);
  }

  @Bindable
  public long getMsg_id() {
    return msg_id;
  }
  public void setMsg_id(long msg_id) {
    this.msg_id = msg_id;
    notifyPropertyChanged(BR.msg_id);
  }

  @Bindable
  public long getStatus_code() {
    return status_code;
  }
  public void setStatus_code(long status_code) {
    this.status_code = status_code;
    notifyPropertyChanged(BR.status_code);
  }

  @Bindable
  public long getScheduled_sleep_time_diff_min() {
    return scheduled_sleep_time_diff_min;
  }
  public void setScheduled_sleep_time_diff_min(long scheduled_sleep_time_diff_min) {
    this.scheduled_sleep_time_diff_min = scheduled_sleep_time_diff_min;
    notifyPropertyChanged(BR.scheduled_sleep_time_diff_min);
  }

  @Bindable
  public long getScheduled_sleep_period_min() {
    return scheduled_sleep_period_min;
  }
  public void setScheduled_sleep_period_min(long scheduled_sleep_period_min) {
    this.scheduled_sleep_period_min = scheduled_sleep_period_min;
    notifyPropertyChanged(BR.scheduled_sleep_period_min);
  }

  @Bindable
  public long getScheduled_sleep_awake_period_min() {
    return scheduled_sleep_awake_period_min;
  }
  public void setScheduled_sleep_awake_period_min(long scheduled_sleep_awake_period_min) {
    this.scheduled_sleep_awake_period_min = scheduled_sleep_awake_period_min;
    notifyPropertyChanged(BR.scheduled_sleep_awake_period_min);
  }

  @Bindable
  public String getMsg_description() {
    return msg_description;
  }
  /**
   * A null description is stored and announced like any other value.
   */
  public void setMsg_description(String msg_description) {
    this.msg_description = msg_description;
    notifyPropertyChanged(BR.msg_description);
  }

  @Bindable
  public String getSchedule_sleep_on() {
    return schedule_sleep_on;
  }
  public void setSchedule_sleep_on(String schedule_sleep_on) {
    this.schedule_sleep_on = schedule_sleep_on;
    notifyPropertyChanged(BR.schedule_sleep_on);
  }

  @Bindable
  public String getScheduled_sleep_send_gps_and_sleep() {
    return scheduled_sleep_send_gps_and_sleep;
  }
  public void setScheduled_sleep_send_gps_and_sleep(String scheduled_sleep_send_gps_and_sleep) {
    this.scheduled_sleep_send_gps_and_sleep = scheduled_sleep_send_gps_and_sleep;
    notifyPropertyChanged(BR.scheduled_sleep_send_gps_and_sleep);
  }

  @Bindable
  public String getScheduled_sleep_repeat() {
    return scheduled_sleep_repeat;
  }
  public void setScheduled_sleep_repeat(String scheduled_sleep_repeat) {
    this.scheduled_sleep_repeat = scheduled_sleep_repeat;
    notifyPropertyChanged(BR.scheduled_sleep_repeat);
  }

  @Bindable
  public double getLatitude() {
    return latitude;
  }
  /**
   * Latitude and longitude are set and announced separately, so a position change fires two
   * notifications and a listener may briefly see one new and one old coordinate.
   */
  public void setLatitude(double latitude) {
    this.latitude = latitude;
    notifyPropertyChanged(BR.latitude);
  }

  @Bindable
  public double getLongitude() {
    return longitude;
  }
  public void setLongitude(double longitude) {
    this.longitude = longitude;
    notifyPropertyChanged(BR.longitude);
  }
}
