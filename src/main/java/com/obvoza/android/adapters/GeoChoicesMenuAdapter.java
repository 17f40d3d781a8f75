/*
 * Shows GeoCustomDataItem labels as a single-choice checkbox list and saves the chosen label in
 * baseActivity.store under "Selected_Cancellation_Choice". selectedPosition is the shared state:
 * each bind checks only the row whose position matches it. Checking a row asks every other row to
 * rebind so it shows unchecked. An "other" row that is last in the list and checked reveals a text
 * field, and text typed there overwrites the saved choice.
 */
package com.obvoza.android.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.GeoChatFragment;
import com.obvoza.android.model.GeoCustomDataItem;

import java.util.ArrayList;

public class GeoChoicesMenuAdapter extends RecyclerView.Adapter {


    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private BaseActivity baseActivity;
    private ArrayList<GeoCustomDataItem> messages;
    private GeoChatFragment.MenuClickListener menuClickListener;
    /**
     * -1 means no row is selected; a checked row writes its layout position here, and unchecking
     * sets it back to -1.
     */
    private int selectedPosition = -1;

    public GeoChoicesMenuAdapter(BaseActivity baseActivity, ArrayList<GeoCustomDataItem> messages, GeoChatFragment.MenuClickListener menuClickListener) {
        this.baseActivity = baseActivity;
        this.messages = messages;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_choices, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GeoCustomDataItem itemMenu = messages.get(position);
        ((MenuHolder) holder).bind(itemMenu, position);

    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    private class MenuHolder extends RecyclerView.ViewHolder {

        CheckBox checkbox_choices;
        EditText editText_otherReason;
        TextWatcher otherReasonWatcher;

        MenuHolder(View itemView) {
            super(itemView);
            checkbox_choices = (CheckBox) itemView.findViewById(R.id.checkbox_choices);
            editText_otherReason = (EditText) itemView.findViewById(R.id.editText_otherReason);
        }

        void bind(final GeoCustomDataItem menu, final int position) {
            checkbox_choices.setText(menu.label);

            // The old listener is detached first, so setChecked on a recycled holder does not fire
            // it and overwrite the selection and the stored value.
            checkbox_choices.setOnCheckedChangeListener(null);
            checkbox_choices.setChecked(selectedPosition == position);
            checkbox_choices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking makes this row the selection and saves its label; unchecking clears both.
                    selectedPosition = isChecked ? getLayoutPosition() : -1;

                    baseActivity.store.saveString("Selected_Cancellation_Choice", isChecked ? menu.label : "");

                    // Runs after selectedPosition is updated, so the text field follows the new
                    // checked state at once.
                    logicForOTherOption(menu.label, position);

                    if (isChecked) {
                        // Other rows are only rebound, not changed directly; each rebind calls
                        // setChecked with selectedPosition no longer matching, which unchecks it.
                        uncheckItemsNotSelected(position);
                    }
                }
            });


            // Sets the field's visibility for this bind, since a recycled holder may have shown it
            // for an earlier row.
            logicForOTherOption(menu.label, position);

            // A recycled holder would otherwise gather one watcher per bind, and every one of them
            // would write to the store.
            if (otherReasonWatcher != null) {
                editText_otherReason.removeTextChangedListener(otherReasonWatcher);
            }
            otherReasonWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The typed text replaces the stored label, so once anything is typed the
                    // saved choice is the free text itself.
                    baseActivity.store.saveString("Selected_Cancellation_Choice", s.toString());
                }
            };
            editText_otherReason.addTextChangedListener(otherReasonWatcher);

        }

         /**
          * The field shows only when the label equals "other" ignoring case, its box is checked,
          * and it is the last row. With four items, a checked "Other" at index 3 shows the field,
          * while the same label at index 1 hides it.
          */
         void logicForOTherOption(String label, int position) {

            if (label.equalsIgnoreCase("other") && checkbox_choices.isChecked()) {
                editText_otherReason.setVisibility(messages.size() - 1 == position
                        ? View.VISIBLE
                        : View.GONE);
            } else {
                editText_otherReason.setVisibility(View.GONE);
            }
        }

        void uncheckItemsNotSelected(int currentPos) {
            // The current row is skipped because its checkbox already shows the new state.
            for (int i = 0; i < messages.size(); i++) {
                if (currentPos != i) {
                    notifyItemChanged(i);
                }
            }
        }
    }


}
