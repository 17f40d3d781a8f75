/*
 * Gives the app's fragments a shared base. It inflates a data-binding layout from
 * getFragmentLayout, binds one optional variable, and runs subclass setup through initDataBinding,
 * initFragmentImpl() and initFragmentImpl(Bundle), in that order. The host activity is cast to
 * BaseActivity in onCreate and kept in baseActivity. Most UI helpers, such as messages, snack
 * bars, dialogs, keyboard and network checks, just forward to it. Navigation helpers swap
 * fragments into the activity's content_frame or create_account_container, and can pop back to a
 * named back stack entry. Static and protected utilities cover signal-strength distance estimates,
 * elapsed-time counter text, map midpoints, color alpha, unit conversion and clickable text spans.
 */
package com.obvoza.android.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.obvoza.android.R;
import com.obvoza.android.presenter.DeleteAlert;
import com.obvoza.android.utils.ClickSpan;
import com.obvoza.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the generated binding class for the subclass layout. The listener interfaces have empty
 * bodies here, so subclasses can pass this as a listener and override only the callbacks they
 * need.
 */
public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onCreate by casting getActivity(), so the host must be a BaseActivity. The forwarding
     * helpers below use it and need onCreate to have run first.
     */
    public BaseActivity baseActivity;

    /**
     * Saved in onCreateView because createViewBinder takes no inflater parameter.
     */
    public LayoutInflater inflater;

    /**
     * Stays null when getFragmentLayout returns 0.
     */
    protected T binding;

    protected int variableID;
    private Object variableValue;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Override for set fragment layout.
     *
     * @return layout resource id
     */
    protected int getFragmentLayout() {
        // 0 is the no-layout marker checked in createViewBinder.
        return 0;
    }

    /**
     * Only stores the pair, which is applied once at inflation. It must be called before
     * onCreateView, and calling it after the view exists does not update the binding.
     */
    protected void setVariable(int variableId, Object object) {
        this.variableID = variableId;
        this.variableValue = object;
    }


    /**
     * Called from onViewCreated once the view exists, before the Bundle overload.
     */
    protected abstract void initFragmentImpl();

    /**
     * Called from createViewBinder right after inflation, even when no layout was inflated, so
     * implementations must cope with a null binding.
     */
    protected abstract void initDataBinding();

    /**
     * The framework calls onCreate, then this method, then onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        return createViewBinder(getFragmentLayout());
    }


    /**
     * Inflates with a null parent and attachToParent false because the fragment framework attaches
     * the returned root itself. executePendingBindings applies the variable immediately instead of
     * on the next frame. When layoutId is 0 and nothing was inflated before, the method returns
     * null. The framework then skips onViewCreated, so neither initFragmentImpl overload runs.
     */
    protected View createViewBinder(int layoutId) {

        /*
            If fragment does not have layout do not inflate binding just init Data Binding.
         */
        if (layoutId != 0) {
            binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            if (variableValue != null) {
                binding.setVariable(variableID, variableValue);
            }
            binding.executePendingBindings();
        }
        initDataBinding();
        return binding == null ? null : binding.getRoot();
    }

    /**
     * Runs the no-argument hook first, then the Bundle overload. The overload gets null on a fresh
     * start and the saved state after recreation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragmentImpl();
        initFragmentImpl(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already attached in onCreate, so baseActivity is set before any view or
        // helper call.
        baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(baseActivity);
    }

    /**
     * Empty by default; override it when setup needs the saved state.
     */
    protected void initFragmentImpl(final Bundle savedInstanceState) {

    }

    /**
     * Stops the activity's location listeners every time this fragment pauses. Nothing in onResume
     * starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        baseActivity.locationUtil.stopLocationListners();
    }

    /**
     * Opts in to the options menu and asks the activity to rebuild it on every resume, so the menu
     * matches the fragment now in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        requireActivity().invalidateOptionsMenu();
    }


    /**
     * The listener callbacks below are empty defaults for subclasses to override.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Goes to showMessage, the same call showMessage(String) makes. The helpers from here to
     * hideKeyboard(Dialog) only pass their arguments on, to baseActivity or CommonUtils.
     */
    public void showToast(String msg) {
        baseActivity.showMessage(msg);
    }

    public void showSnackBar(String msg, String actionMsg, ActionClickListener listener) {
        baseActivity.showSnackBar(msg, actionMsg, listener);
    }

    public void serverSnackBar(String msg, String actionMsg, ActionClickListener listener) {
        baseActivity.serverSnackBar(msg, actionMsg, listener);
    }

    /**
     * Short form that passes a fixed duration of 7000 to the activity.
     */
    public void showSnackBar(String msg) {
        baseActivity.showSnackBar(msg, 7000);
    }

    public void log(String msg) {
        baseActivity.log(msg);
    }

    public void showLoading() {
        CommonUtils.showProgressDialog(baseActivity);
    }

    public void hideLoading() {
        CommonUtils.hideProgressDialog();
    }

    public void openActivityOnTokenExpire() {
        baseActivity.openActivityOnTokenExpire();

    }

    public void onError(int resId) {
        baseActivity.onError(resId);

    }

    public void onError(String message) {
        baseActivity.onError(message);

    }

    public void showMessage(String message) {
        baseActivity.showMessage(message);

    }

    public void showMessage(String message, int duration) {
        baseActivity.showMessage(message, duration);
    }

    public void showMessage(int resId) {
        baseActivity.showMessage(resId);
    }

    public void showDialogMessageAndOkButtonWithCancelable(String message, String string, View.OnClickListener poslistener, boolean iscancellable) {
        baseActivity.showDialogMessageAndOkButtonWithCancelable(message, string, poslistener, iscancellable);

    }

    public void showDialogMessageAndOkButton(String message, String string, View.OnClickListener poslistener) {
        baseActivity.showDialogMessageAndOkButton(message, string, poslistener);

    }

    public void showDialogTitleAndMessageAndOkButton(String title, String message, String string, View.OnClickListener poslistener) {
        baseActivity.showDialogTitleAndMessageAndOkButton(title, message, string, poslistener);
    }

    public void showSimpleDialog(String title, String message, String positive_button, String negativeButtonText,
                                 View.OnClickListener posListener, View.OnClickListener negativeButtonPosListener,
                                 View.OnClickListener neutralButtonPosListener, boolean isTitleAvailable, boolean isNegationButtonAvailable,
                                 boolean isPositiveButtonAvailable, boolean isNeutralButtonAvailable, final boolean isCancellable) {

        baseActivity.showSimpleDialog(title, message, positive_button, negativeButtonText, posListener,
                negativeButtonPosListener, neutralButtonPosListener, isTitleAvailable, isNegationButtonAvailable,
                isPositiveButtonAvailable, isNeutralButtonAvailable, isCancellable);
    }

    public void showDialogTitleAndMessageAndMainButton(String title, String message, String maintext, View.OnClickListener mainbtnposListener) {
        baseActivity.showDialogTitleAndMessageAndMainButton(title, message, maintext, mainbtnposListener);
    }

    public boolean isNetworkConnected() {
        return baseActivity.isNetworkConnected();
    }

    public void hideKeyboard() {
        baseActivity.hideKeyboard();
    }

    public void hideKeyboard(Dialog dialog) {
        baseActivity.hideKeyboard(dialog);
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Replaces the content_frame fragment without a back stack entry, so Back does not return to
     * the current screen. commitAllowingStateLoss lets this run after the activity has saved its
     * state, at the risk of the change being lost if the activity is later restored.
     */
    public void gotoFragment(Fragment toFragment) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.content_frame, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Names the back stack entry with tag so that gotoFragmentTag(tag) can pop back to it later.
     */
    public void gotoFragment(Fragment toFragment, String tag) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .addToBackStack(tag).replace(R.id.content_frame, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Unlike the other helpers, this adds the fragment over content_frame instead of replacing, so
     * the parent stays underneath. It also sets the parent as target with the request code for
     * returning a result. The entry is named by the full class name, which gotoFragmentTag can
     * match. It uses commit(), which throws IllegalStateException after state is saved, and
     * applies no animation or snack bar dismissal.
     */
    public void gotoFragmentWithStackResult(Fragment toFragment, Fragment parentFragment, int reqestcode) {
        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        toFragment.setTargetFragment(parentFragment, reqestcode);
        transaction.addToBackStack(toFragment.getClass().getName());
        // Add this fragment on top of the content_frame view; the transaction is on the back stack
        // so the user can navigate back
        transaction.add(R.id.content_frame, toFragment, toFragment.getClass().getSimpleName());

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Scans back stack entries from the oldest, at index 0, upward. At the first entry named tag
     * it pops that entry and every entry above it synchronously, then returns true; it returns
     * false when nothing matches. Entries added with a null name are skipped. Example: stack [A,
     * B, C] with tag B pops B and C and leaves A.
     */
    public boolean gotoFragmentTag(String tag) {
        FragmentManager manager = baseActivity.getSupportFragmentManager();

        for (int entry = 0; entry < manager.getBackStackEntryCount(); entry++) {

            String fragmentName = manager.getBackStackEntryAt(entry).getName();
            Log.d("xxx Fragments ", "xxx " + fragmentName);
            if(!TextUtils.isEmpty(fragmentName)) {
                if (fragmentName.equals(tag)) {
                    manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Log.d("xxx removeScreen ", "" + fragmentName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The back stack entry has no name, so gotoFragmentTag cannot target it.
     */
    public void gotoFragmentWithStack(Fragment toFragment) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).addToBackStack(null)
                .replace(R.id.content_frame, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Builds the same transaction as gotoFragmentWithStack.
     */
    public void gotoFragmentWithStackStateLoss(Fragment toFragment) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).addToBackStack(null)
                .replace(R.id.content_frame, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Same pattern as gotoFragment and gotoFragmentWithStack, but targets
     * create_account_container, which must exist in the activity layout.
     */
    public void gotoFragmentAccount(Fragment toFragment) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.create_account_container, toFragment)
                .commitAllowingStateLoss();
    }

    public void gotoFragmentAccountWithStack(Fragment toFragment) {
        baseActivity.DismissServerSnackBar();
        baseActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out).addToBackStack(null)
                .replace(R.id.create_account_container, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The closed spinner uses custom_spinner_item and the open list uses the platform dropdown
     * layout. setSpinerAdapter2 does the same for an array.
     */
    protected void setSpinerAdapter(Spinner spinner, ArrayList<String> spinnerList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(baseActivity, R.layout.custom_spinner_item, spinnerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    protected void setSpinerAdapter2(Spinner spinner, String[] spinnerList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(baseActivity, R.layout.custom_spinner_item, spinnerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Compares each item's toString ignoring case and returns the first match. When nothing
     * matches it returns 0, the same as a match at position 0. Example: items [Red, Blue] with
     * blue give 1; with green they give 0.
     */
    protected int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds a custom dialog from dialog_delete_tracker, sized to 90% of screen width, so 1080 px
     * gives 972. Only outside touches are blocked from closing it. Delete dismisses before calling
     * onDeleteYes, so the callback runs with the dialog gone. Cancel only dismisses, with no
     * callback.
     */
    protected void deleteAlert(final DeleteAlert deleteAlert, String title, final String msg) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_tracker);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The views are found after show(), and setContentView has already created them.
        TextView mTextTV = dialog.findViewById(R.id.msgTV);
        TextView mTitleTV = dialog.findViewById(R.id.titleTV);
        mTextTV.setText(msg);
        mTitleTV.setText(title);

        Button mDeleteBtn = dialog.findViewById(R.id.deletebtn);
        Button mCancelBtn = dialog.findViewById(R.id.cancel_dialog);

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAlert.onDeleteYes();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps absolute signal strength to a distance estimate, so -80 and 80 give the same result.
     * |rssi| 80 gives 10^0 = 1 and 123 gives 10^1 = 10; every further 43 multiplies the result by
     * 10.
     */
    public static double calculteBTDistance(double rssi) {
        return Math.pow(10, ((Math.abs(rssi) - 80) / 43.0)); //calculate distance

    }

    /**
     * Estimates from the ratio of rssi to txPower, both normally negative, and returns -1 for rssi
     * 0 as a no-estimate marker. Example: txPower -59 with rssi -59 gives ratio 1, so the else
     * branch yields 0.89976 + 0.111 = 1.01076. With rssi -50 the ratio is about 0.85, giving about
     * 0.19.
     */
    public static double calculteBTDistance2(int txPower, double rssi) {

        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }

        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            return (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        }
    }

    /**
     * Splits a seconds count into hours, minutes and seconds; hours appear, unpadded, only when
     * nonzero. Example: 3725 gives 1:02:05, 65 gives 01:05 and 0 gives 00:00.
     */
    protected String convertSecondsToElapsed(long duration) {
        long elapsedHours = duration / 3600;

        duration = duration - elapsedHours * 3600;

        long elapsedMinutes = duration / 60;

        duration = duration - elapsedMinutes * 60;

        long elapsedSeconds = duration;

        String output;

        if (elapsedHours > 0) {
            output = String.format("%d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        }
        else {
            output = String.format("%02d:%02d", elapsedMinutes, elapsedSeconds);
        }

        return output;
    }

    /**
     * Parses H:M:S or M:S text, adds one second and reformats through convertSecondsToElapsed, so
     * 59:59 becomes 1:00:00 and 1:02:05 becomes 1:02:06. Any other shape returns an empty string,
     * such as empty text or a two-part value with one side empty. Non-numeric parts make
     * Integer.parseInt throw NumberFormatException.
     */
    protected String incrementCounterText(String counterText) {
        String[] textArray = counterText.split(":");
        long elapsedHours = 0;
        long elapsedMinutes = 0;
        long elapsedSeconds = 0;
        long elapsedTotalSeconds = 0;
        String counterTextResult = "";

        if (textArray.length == 3) {
            elapsedHours = Integer.parseInt(textArray[0]);
            elapsedMinutes = Integer.parseInt(textArray[1]);
            elapsedSeconds = Integer.parseInt(textArray[2]);

            elapsedTotalSeconds = elapsedHours * 3600 + elapsedMinutes * 60 + elapsedSeconds;
        }
        else if( textArray.length == 2 && !textArray[0].isEmpty() && !textArray[1].isEmpty()) {
            elapsedMinutes = Integer.parseInt(textArray[0]);
            elapsedSeconds = Integer.parseInt(textArray[1]);

            elapsedTotalSeconds = elapsedMinutes * 60 + elapsedSeconds;
        }
        else {
            return counterTextResult;
        }

        elapsedTotalSeconds++;
        counterTextResult = convertSecondsToElapsed(elapsedTotalSeconds);

        return counterTextResult;
    }

    /**
     * Returns the center of the smallest bounds that hold both points, the midpoint of their
     * latitude and longitude ranges, not a point measured along the line.
     */
    protected LatLng getPolylineCentroid(LatLng orig , LatLng dest) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(orig);
        builder.include(dest);

        LatLngBounds bounds = builder.build();

        return bounds.getCenter();
    }

    /**
     * Writes the alpha byte into bits 24 to 31 with OR, so color needs zero alpha bits for the
     * factor to take effect. Example: factor 0.5 gives (int) 127.5 = 127, or 0x7F, so 0x00FF0000
     * becomes 0x7FFF0000.
     */
    protected int getTransparentColor(float transparencyFactor, int color) {
        int alpha = (int) (transparencyFactor * 255.0f);
        return (alpha << 24) | color;
    }

    /**
     * These take distance in meters: 1000 gives 3280.84 feet, 0.621371 miles and 1 kilometer.
     */
    protected double getFeet(double distance){
        return distance * 3.28084;
    }

    protected double getMiles(double distance){
        return distance * 0.000621371;
    }

    protected double getkilometers(double distance){
        return distance / 1000;
    }



    /**
     * Copies original, then replaces every URLSpan with a ClickSpan that has the same URL and
     * listener. Each keeps the old start, end and flags, so the linked text is unchanged. The span
     * array is fetched once before the loop, so removing spans inside it does not change which
     * spans are visited.
     */
    public static Spannable createClickableSpans(final Spanned original, final ClickSpan.OnClickListener listener) {
        SpannableString result = new SpannableString(original);
        final int length = result.length();
        URLSpan[] arr = result.getSpans(0, length, URLSpan.class);
        for (final URLSpan urlspan : arr) {
            final int start = result.getSpanStart(urlspan);
            final int end = result.getSpanEnd(urlspan);
            final int flags = result.getSpanFlags(urlspan);
            result.removeSpan(urlspan);

            ClickSpan cs = new ClickSpan(urlspan.getURL(), listener);
            result.setSpan(cs, start, end, flags);
        }

        return result;
    }


    /**
     * Each pair holds a phrase and its click handler. The span runs from the phrase's first
     * occurrence to the end of its last, so a repeated phrase links all the text between. Each
     * phrase must occur in completeString, since indexOf returns -1 otherwise. setMovementMethod
     * is what routes touches on the text to the spans.
     */
    public static void makeLinks(Context context, TextView textView, List<Pair<String, View.OnClickListener>> pairsList, String completeString) {
        SpannableString ss = new SpannableString(completeString);
        for (final Pair<String, View.OnClickListener> pair : pairsList) {

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                    pair.second.onClick(textView);
                }

                // linkColor is set before super because ClickableSpan's own updateDrawState paints
                // the text in ds.linkColor.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.linkColor = ContextCompat.getColor(context, R.color.colorAccent);
                    ds.setUnderlineText(true); // keep the link underlined
                    super.updateDrawState(ds);
                }
            };
            ss.setSpan(clickableSpan, completeString.indexOf(pair.first), completeString.lastIndexOf(pair.first) + pair.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
