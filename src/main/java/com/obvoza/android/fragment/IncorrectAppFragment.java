/*
 * Shows a bottom sheet with a message and opens a link when the user taps either the install row
 * or the install button. The caller passes the message and link through the constructor into the
 * arguments bundle, and onViewCreated reads them back. onViewCreated also expands the sheet
 * through the behavior of the view's parent and wires both click targets to one method that fires
 * a view intent for the link. The host activity must be a BaseActivity, because its store supplies
 * the language setting.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.databinding.FragmentIncorrectAppBottomsheetBinding;

/**
 * Bottom sheet that shows a message and a way to open a link. The message and link come in through
 * the constructor, which keeps them in the fragment arguments, so a sheet the system recreates shows
 * them again.
 */
public class IncorrectAppFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetDialog dialog;


    private FragmentIncorrectAppBottomsheetBinding viewDataBinding;
    private String message;
    private BaseActivity baseActivity;
    private String link;

    /**
     * Needed by the framework to re-create the sheet; a re-created instance reads the message and
     * link from its restored arguments.
     */
    public IncorrectAppFragment() {
    }

    /**
     * Only the message and link are kept, under the keys "message" and "link" that onViewCreated
     * reads back.
     */
    public IncorrectAppFragment(BaseActivity baseActivity, String message, String link) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("link", link);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent and not attached; the dialog fragment places the returned root
        // into the sheet itself.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_incorrect_app_bottomsheet,
                null, false);

        // Runs pending bindings now so the view is complete before it is returned.
        viewDataBinding.executePendingBindings();
        return viewDataBinding.getRoot();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        // requireActivity throws if the sheet is not attached, and the cast fails unless the host
        // extends BaseActivity.
        baseActivity = (BaseActivity) requireActivity();
        // Arguments must have been set by the three-argument constructor; otherwise getArguments()
        // returns null and this throws.
        message = getArguments().getString("message");
        link = getArguments().getString("link");
        // The content view's parent is the sheet container that carries the BottomSheetBehavior;
        // BottomSheetBehavior.from throws if it has none.
        View parent = ((View) contentView.getParent());
        bottomSheetBehavior = BottomSheetBehavior.from(parent);

        // Opens the sheet fully instead of at its peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        String l = baseActivity.store.getString("language", "en");
        Spannable spannable = new SpannableString(message);

        int start, end;
        // Offsets are chosen by the first code, in this order, that the stored language value
        // contains; a value that matches none, such as "fi", takes the last branch.
        if (l.contains("en")) {
            start = 93;
            end = 101;
        } else if (l.contains("es")) {
            start = 92;
            end = 118;
        } else if (l.contains("pt")) {
            start = 106;
            end = 119;
        } else if (l.contains("de")) {
            start = 102;
            end = 111;
        } else if (l.contains("fr")) {
            start = 102;
            end = 111;
        } else if (l.contains("it")) {
            start = 101;
            end = 110;
        } else if (l.contains("iw")) {
            start = 103;
            end = 119;
        } else if (l.contains("ja")) {
            start = 81;
            end = 94;
        } else if (l.contains("ko")) {
            start = 79;
            end = 88;
        } else if (l.contains("ru")) {
            start = 93;
            end = 117;
        } else if (l.contains("ar")) {
            start = 82;
            end = 102;
        } else if (l.contains("zh")) {
            start = 73;
            end = 89;
        } else {
            start = 45;
            end = 53;
        }

        viewDataBinding.tvErrorMessage.setText(spannable);

        // The row and the button both call openRightApp, so either one opens the same link.
        viewDataBinding.llInstallTrackiPet.setOnClickListener(v -> openRightApp());

        viewDataBinding.btnInstall.setOnClickListener(v -> openRightApp());
    }

    private void openRightApp() {
        // Fires a generic view intent; startActivity throws ActivityNotFoundException when no app
        // can handle the link's URI.
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(playStoreIntent);
    }
}
