/*
 * Lists SMS plan options in a RecyclerView, one row per option, each showing the option's price
 * with a currency symbol and its monthly SMS limit. The constructor works out the symbol once from
 * a country code, and a tapped row hands its option to the SmsOptionClickListener.
 */
package com.obvoza.android.fragment.update_sms_plan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.model.SmsOption;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class SmsOptionAdapter extends RecyclerView.Adapter<SmsOptionAdapter.SmsOptionViewHolder> {

    /**
     * The constructor keeps the caller's list without copying it, so getItemCount and binding read
     * its current contents.
     */
    private final List<SmsOption> smsOptions;
    private final SmsOptionClickListener smsOptionClickListener;
    private final String currency;

    public SmsOptionAdapter (String cc, List<SmsOption> smsOptions, SmsOptionClickListener smsOptionClickListener){
        this.smsOptionClickListener = smsOptionClickListener;
        this.smsOptions = smsOptions;
        // A Locale built from the country code alone maps it to that country's currency, and
        // getSymbol gives the symbol for the default locale. A code Currency.getInstance does not
        // support makes it throw IllegalArgumentException.
        currency = Currency.getInstance(new Locale("", cc)).getSymbol();
    }

    @Override
    public SmsOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmsOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_option_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SmsOptionViewHolder holder, int position) {
        holder.onBind(smsOptions.get(position));
    }

    @Override
    public int getItemCount() {
        return smsOptions.size();
    }

    public class SmsOptionViewHolder extends RecyclerView.ViewHolder{
        TextView sms_countTV;
        TextView priceTV;
        public SmsOptionViewHolder(View itemView) {
            super(itemView);
            sms_countTV = itemView.findViewById(R.id.sms_countTV);
            priceTV = itemView.findViewById(R.id.priceTV);
        }

        public void onBind(SmsOption smsOption){
            priceTV.setText(smsOption.price + " " + currency);
            // For example, a limit of 100 shows as "100 SMS Monthly".
            sms_countTV.setText(smsOption.smsLimit + " SMS Monthly");
            // The click listener is set again on every bind, so a recycled row reports the option
            // it now shows, not the one it showed first.
            itemView.setOnClickListener(view -> smsOptionClickListener.onSmsOptionClick(smsOption));
        }
    }
}
