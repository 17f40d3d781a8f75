/*
 * Sends analytics events to Firebase Analytics, both as an EventLogProvider instance and through
 * static helpers. The instance path passes parameters through unchanged, copies each entry into a
 * Bundle as a string and logs the bundle under the given event name. activate and deactivate do
 * nothing. The logEventString, logEventBundle and logEventScreenName helpers tag each event with
 * the caller's simple class name under "screenName". The logClickEvent overloads funnel into two
 * full versions that put the screen, type, description and provider group, plus any extra keys;
 * the BaseActivity variants also add the stored accountId.
 */
package com.obvoza.android.eventProvider;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.presenter.EventLogProvider;

import java.util.Iterator;
import java.util.Map;

public class FirebaseAnalyticsEventLogProvider implements EventLogProvider {

  private static final String TAG = "FirebaseAnalyticsEventLogProvider";

  private final Context mContext;

  public FirebaseAnalyticsEventLogProvider(Context context) {
    // Keeps the application context rather than the caller's context, so the provider does not
    // hold on to an Activity.
    mContext = context.getApplicationContext();
  }

  @Override
  public void activate() {

  }

  @Override
  public void deactivate() {

  }

  @Override
  public String getProviderName() {
    return TAG;
  }


  @Override
  public void setUserId(String userId) {
    // Fetches the Firebase instance on each call instead of caching it in a field.
    FirebaseAnalytics.getInstance(mContext).setUserId(userId);
  }

  @Override
  public Map<String, String> transformParameters(Map<String, String> parameters) {
    // Identity transform: callers get back the same map and can pass it straight into logEvent.
    return parameters;
  }

  @Override
  public void logEvent(String originalEventName, Map<String, String> transformedParams) {
    // params should already be transformed

    Bundle bundle = buildEventBundle(transformedParams);
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

    mFirebaseAnalytics.logEvent(originalEventName, bundle);
  }

  @VisibleForTesting
  public static Bundle buildEventBundle(Map<String, String> parameters) {
    Bundle bundle = new Bundle();
    // Each entry becomes a string value under its key; an empty map yields an empty bundle, which
    // is still logged.
    for (Map.Entry<String, String> entry : parameters.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    return bundle;
  }

  public static void logEventString(FirebaseAnalytics mFirebaseAnalytics, String event_name,Context context, String key, String val) {
    // With a null context nothing is logged and the call returns silently.
    if(context==null) return;
    Bundle bundle = new Bundle();
    // For example, a call from an activity class named LoginActivity puts "LoginActivity" under
    // "screenName".
    bundle.putString("screenName", context.getClass().getSimpleName());
    bundle.putString(key, val);
    mFirebaseAnalytics.logEvent(event_name, bundle);
  }

  public static void logEventString(FirebaseAnalytics mFirebaseAnalytics, Context context, String key, String val) {
    if(context==null) return;

    Bundle bundle = new Bundle();
    bundle.putString("screenName", context.getClass().getSimpleName());
    bundle.putString(key, val);
    // Unlike the overload above, the event name is always SELECT_CONTENT.
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }
  public static void logEventString(FirebaseAnalytics mFirebaseAnalytics, Class classname, String key, String val) {
    // Takes a Class for callers that have no Context; the screen name then comes from that class's
    // simple name.
    if(classname==null) return;

    Bundle bundle = new Bundle();
    bundle.putString("screenName", classname.getSimpleName());
    bundle.putString(key, val);
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }

  public static void logEventBundle(FirebaseAnalytics mFirebaseAnalytics, Context context, Bundle bundle) {
    if(context==null) return;

    // Writes into the caller's bundle, so the caller's object gains the "screenName" key.
    bundle.putString("screenName", context.getClass().getSimpleName());
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }

  public static void logEventScreenName(FirebaseAnalytics mFirebaseAnalytics, Context context) {
    if(context==null) return;

    Bundle bundle = new Bundle();
    bundle.putString("screenName", context.getClass().getSimpleName());
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }

  public static void logClickEvent(BaseActivity baseActivity, FirebaseAnalytics firebaseAnalytics, String label, String screenName, String buttonType, String buttonName, String providerGroup) {

    // The user property is set before the null check on firebaseAnalytics that happens in the
    // delegate, and the delegate also puts accountId into the event bundle.
    firebaseAnalytics.setUserProperty("account ID", baseActivity.store.getString("accountId"));

    FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity,firebaseAnalytics, label, screenName, buttonType, buttonName, providerGroup, null);
  }

  public static void logClickEvent(FirebaseAnalytics firebaseAnalytics, String label, String screenName, String buttonType, String buttonName, String providerGroup) {
    logClickEvent(firebaseAnalytics, label, screenName, buttonType, buttonName, providerGroup, null);
  }
  public static void logClickEvent(FirebaseAnalytics firebaseAnalytics, String label, String screenName, String buttonType, String buttonName) {
    // The provider group defaults to an empty string rather than null.
    logClickEvent(firebaseAnalytics, label, screenName, buttonType, buttonName, "", null);
  }

//more extended method
  public static void logClickEvent(FirebaseAnalytics firebaseAnalytics, String label, String screenName, String buttonType, String buttonName, String providerGroup, Map<String, String> additionalProperties) {
    // A null analytics instance means nothing is logged.
    if (firebaseAnalytics == null)
      return;

    Bundle bundle = new Bundle();
    bundle.putString("screen_name", screenName);         //gives a name of current screen
    bundle.putString("type", buttonType);                //can give type of button -- e,g. drawer, popup menu etc..
    bundle.putString("description", buttonName);         //give content name -- name of item clicked etc.
    bundle.putString("provider_group", providerGroup);

    // Extra properties are put after the fixed keys, so an extra key such as "type" overwrites
    // buttonType.
    if (additionalProperties!=null) {
      Iterator iterator = additionalProperties.keySet().iterator();
      while (iterator.hasNext()) {
        String key = (String)iterator.next();
        bundle.putString(key, additionalProperties.get(key));
      }
    }

    // The label becomes the event name and the screen name goes into the bundle.
    firebaseAnalytics.logEvent(label, bundle);
  }

  public static void logClickEvent(BaseActivity baseActivity, FirebaseAnalytics firebaseAnalytics, String label, String screenName,
                                                           String buttonType, String buttonName, String providerGroup, Map<String, String> additionalProperties) {

    if (firebaseAnalytics == null)
      return;

    Bundle bundle = new Bundle();
    bundle.putString("screen_name", screenName);         //gives a name of current screen
    bundle.putString("type", buttonType);                //can give type of button -- e,g. drawer, popup menu etc..
    bundle.putString("description", buttonName);         //give content name -- name of item clicked etc.
    bundle.putString("provider_group", providerGroup);
    // Only this BaseActivity version adds the stored account id to the event itself.
    bundle.putString("accountId",baseActivity.store.getString("accountId"));

    if (additionalProperties!=null) {
      Iterator iterator = additionalProperties.keySet().iterator();
      while (iterator.hasNext()) {
        String key = (String)iterator.next();
        bundle.putString(key, additionalProperties.get(key));
      }
    }

    firebaseAnalytics.logEvent(label, bundle);
  }
}
