package com.obvoza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.QAModel;
import com.obvoza.android.utils.CustomTvLight;

import java.util.ArrayList;

/**
 * FAQ rows whose answers expand and collapse via the arrow.
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.MyViewHolder> {

    private BaseActivity context;
    private ArrayList<QAModel> list;
    /**
     * This value is shared by all rows, not kept per row. It is 1 after the last arrow tap
     * expanded a row and 0 after it collapsed one.
     */
    private int i =0;

    public FAQAdapter(BaseActivity context, ArrayList<QAModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.faq_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final QAModel model = list.get(position);

        holder.quesTV.setText(model.question);
        holder.ansTV.setText(model.answer);
        holder.categoryOneDescL.setVisibility(View.GONE);

        // Every bind starts collapsed: answer hidden, down chevron.
        holder.arrowIV.setBackground(context.getDrawable(R.drawable.ic_chevron_down_red));

        holder.arrowIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FirebaseAnalyticsEventLogProvider.logEventString(context.mFirebaseAnalytics, getClass(),
                        "Click", "Arrow");

                // When this row's answer is hidden, the tap shows it with the up chevron and sets i to 1.
                // Otherwise it hides the answer, shows the down chevron and resets i to 0.
                if (holder.categoryOneDescL.getVisibility() != View.VISIBLE) {

                    holder.arrowIV.setBackground(context.getDrawable(R.drawable.ic_chevron_up_red));
                    holder.categoryOneDescL.setVisibility(View.VISIBLE);
                    i = 1;
                } else {
                    holder.arrowIV.setBackground(context.getDrawable(R.drawable.ic_chevron_down_red));
                    holder.categoryOneDescL.setVisibility(View.GONE);
                    i = 0;

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout categoryOneDescL;

        CustomTvLight quesTV;

        CustomTvLight ansTV;

        ImageView arrowIV;

        MyViewHolder(View itemView) {
            super(itemView);
            categoryOneDescL = (LinearLayout) itemView.findViewById(R.id.categoryOneDescL);
            quesTV = (CustomTvLight) itemView.findViewById(R.id.quesTV);
            ansTV = (CustomTvLight) itemView.findViewById(R.id.ansTV);
            arrowIV = (ImageView) itemView.findViewById(R.id.arrowIV);
        }
    }
}
