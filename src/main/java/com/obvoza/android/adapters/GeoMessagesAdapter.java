/*
 * Renders a chat thread in a RecyclerView, one row per GeoResponse, choosing each row's layout
 * from the first message inside that response. getItemViewType maps the message's isGeo flag and
 * numeric type to a view type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then casts the holder back by that same view type and binds the message. Menu
 * rows and cancellation-choice rows host nested RecyclerViews whose adapters get the shared
 * MenuClickListener, and the submit button reads the chosen reason from the activity's store.
 */
package com.obvoza.android.adapters;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eyalbira.loadingdots.LoadingDots;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.GeoChatFragment;
import com.obvoza.android.model.GeoMessage;
import com.obvoza.android.model.GeoResponse;

import java.util.ArrayList;

public class GeoMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder and onBindViewHolder both
     * branch on them, so a new id needs handling in all three places.
     */
    private static final int VIEW_TYPE_MESSAGE_LOADING = -1;
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED_FAQ_LIST = 3;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED_VIDEO_LIST = 4;
    private static final int VIEW_TYPE_BLANK = 5;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED_FILE= 6;
    private static final int VIEW_TYPE_MULTIPLE_CHOICES= 7 ;
    private static final int VIEW_TYPE_TEXT_ONLY= 9 ;

    /**
     * Held by reference, not copied, so changes the caller makes to this list are seen on the next
     * count or bind; each entry must carry at least one message in data.messages.
     */
    private ArrayList<GeoResponse> responses;
    private BaseActivity baseActivity;
    private GeoChatFragment.MenuClickListener menuClickListener;

    public GeoMessagesAdapter(BaseActivity baseActivity, ArrayList<GeoResponse> responses, GeoChatFragment.MenuClickListener menuClickListener) {
        this.baseActivity = baseActivity;
        this.responses = responses;
        this.menuClickListener = menuClickListener;
    }

    /**
     * Only swaps the list reference and does not notify observers, so the caller has to trigger a
     * RecyclerView refresh for the rows to change.
     */
    public void setData(ArrayList<GeoResponse> data) {
        this.responses = data;
    }

    /**
     * Each holder class is paired with one layout; view types without their own branch, such as 3,
     * 4 and 5, fall to the last branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_MESSAGE_LOADING) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_loader, parent, false);
            return new LoaderHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolderMenuOnly(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED_FILE) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_pdf, parent, false);
            return new FileHolder(view);
        } else if (viewType == VIEW_TYPE_MULTIPLE_CHOICES) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_cancellation_choices, parent, false);
            return new CancellationChoicesHolder(view);
        }
        else if (viewType == VIEW_TYPE_TEXT_ONLY) {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_message_received_textonly, parent, false);
            return new ReceivedMessageHolderTextOnly(view);
        }else {
            view = LayoutInflater.from(baseActivity).inflate(R.layout.item_geo_loader, parent, false);
            return new SentMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads only the first message of the response, the same one getItemViewType used, so
        // layout choice and binding agree; an empty messages list throws here.
        GeoResponse response = responses.get(position);
        GeoMessage message = response.data.messages.get(0);
        // The switch keys on the holder's view type, so each cast matches the holder
        // onCreateViewHolder built for it; a view type with no case is left unbound.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case VIEW_TYPE_TEXT_ONLY:
                ((ReceivedMessageHolderTextOnly) holder).bind(message, position);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
            case VIEW_TYPE_MESSAGE_RECEIVED_FAQ_LIST:
            case VIEW_TYPE_MESSAGE_RECEIVED_VIDEO_LIST:
                ((ReceivedMessageHolderMenuOnly) holder).bind(message, position);
                break;
            case VIEW_TYPE_MESSAGE_LOADING:
                ((LoaderHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED_FILE:
                ((FileHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MULTIPLE_CHOICES:
                ((CancellationChoicesHolder) holder).bind(message,position);
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        GeoResponse response = responses.get(position);
        GeoMessage message = response.data.messages.get(0);
        // Any message not flagged isGeo is drawn as sent by the user, whatever its type.
        if (!message.isGeo) {
            return VIEW_TYPE_MESSAGE_SENT;
        }else  {
            // Only Geo types -1, 5, 6 and 9 enter this chain, each mapped to its own view type;
            // every other type, such as 0 through 4, falls to the received-menu row. Example: a
            // Geo message of type 3 skips the chain and returns 2, and the menu holder then picks
            // its nested adapter from type 3.
            if (message.type == -1 || message.type == 5 || message.type == 6 || message.type == 9) {

                if (message.type == -1)
                    return VIEW_TYPE_MESSAGE_LOADING;
                else if (message.type == 2)
                    return VIEW_TYPE_MESSAGE_RECEIVED_FAQ_LIST;
                else if (message.type == 3)
                    return VIEW_TYPE_MESSAGE_RECEIVED_VIDEO_LIST;
                else if (message.type == 5)
                    return VIEW_TYPE_MESSAGE_RECEIVED_FILE;
                else if (message.type == 6)
                    return VIEW_TYPE_MULTIPLE_CHOICES;
                else if (message.type == 9)
                    return VIEW_TYPE_TEXT_ONLY;
                else
                    return VIEW_TYPE_BLANK;

            } else {
                return VIEW_TYPE_MESSAGE_RECEIVED;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return responses != null ? responses.size() : 0;
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;
        ImageView imageSenderProfile;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
            imageSenderProfile = itemView.findViewById(R.id.image_sender_profile);
        }

        /**
         * The time label is cleared on every bind so a recycled view does not keep earlier text.
         */
        void bind(GeoMessage message) {
            messageText.setText(message.text);
            timeText.setText("");
        }
    }


    /**
     * Row whose content is a nested list; the nested adapter is chosen from the message type and
     * rebuilt on each bind.
     */
    private class ReceivedMessageHolderMenuOnly extends RecyclerView.ViewHolder {
        CircularImageView profileImage;
        RecyclerView recyclerView_menu;
        GeoMenuAdapter geoMenuAdapter;
        GeoExpandableMenuAdapter geoExpandableMenuAdapter;
        GeoVideoMenuAdapter geoVideoMenuAdapter;

        ReceivedMessageHolderMenuOnly(View itemView) {
            super(itemView);
            profileImage = (CircularImageView) itemView.findViewById(R.id.image_message_profile);
            recyclerView_menu = (RecyclerView) itemView.findViewById(R.id.recyclerView_menu);
            recyclerView_menu.setLayoutManager(new LinearLayoutManager(baseActivity));
            recyclerView_menu.setItemAnimator(new DefaultItemAnimator());
        }

        void bind(GeoMessage message, int position) {

            // Cleared first so a recycled row shows no stale menu when no branch below matches, as
            // for type 0, a failed type-1 message or any other type.
            recyclerView_menu.setAdapter(null);
            if (message.type != 0) {

                // Type 1 builds a button menu only for messages that did not fail; types 2 and 3
                // use custom.data and attachment regardless of isFailed.
                if (!message.isFailed && message.type == 1) {
                    geoMenuAdapter = new GeoMenuAdapter(baseActivity, message.buttons, menuClickListener);
                    recyclerView_menu.setAdapter(geoMenuAdapter);
                } else if (message.type == 2) {
                    geoExpandableMenuAdapter = new GeoExpandableMenuAdapter(baseActivity, message.custom.data, menuClickListener);
                    recyclerView_menu.setAdapter(geoExpandableMenuAdapter);
                } else if (message.type == 3) {
                    geoVideoMenuAdapter = new GeoVideoMenuAdapter(baseActivity, message.attachment, menuClickListener);
                    recyclerView_menu.setAdapter(geoVideoMenuAdapter);
                }

            }
        }
    }


    private class ReceivedMessageHolderTextOnly extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;

        ReceivedMessageHolderTextOnly(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
            nameText = (TextView) itemView.findViewById(R.id.text_message_name);
        }

        void bind(GeoMessage message, int position) {
            // Plain text is set first so null or empty text still replaces what a recycled row
            // showed; non-empty text is then parsed as HTML, and LinkMovementMethod makes its
            // links tappable.
            messageText.setText(message.text);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(message.text) && message.text.length() > 0) {
                messageText.setText(Html.fromHtml(message.text));
            }
            // Only Geo messages reach this row through getItemViewType, so this shows "Geo".
            nameText.setText(message.isGeo ? "Geo" : "User");

        }
    }


    private class LoaderHolder extends RecyclerView.ViewHolder {
        LoadingDots loadingDots_query;

        LoaderHolder(View itemView) {
            super(itemView);
            loadingDots_query = (LoadingDots) itemView.findViewById(R.id.loadingDots_query);
        }

        void bind(GeoMessage message) {
            // GONE collapses the row instead of removing it, so a loader entry stays in the list
            // but takes no space once isLoading is false.
            itemView.setVisibility(message.isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder {

        TextView text_filename;

        public FileHolder(View itemView) {
            super(itemView);
            text_filename = (TextView) itemView.findViewById(R.id.text_filename);
        }

        void bind(GeoMessage message) {

            // Only the first custom.data entry is shown and opened. With a null or empty list,
            // the label is cleared and a tap does nothing.
            if (message.custom.data != null && message.custom.data.size() > 0) {
                text_filename.setText(message.custom.data.get(0).title);

                // The listener reads custom.data again at tap time, so it opens whatever the first
                // entry holds then, through an ACTION_VIEW intent on its url.
                text_filename.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.custom.data.get(0).url));
                    baseActivity.startActivity(intent);
                });
            } else {
                text_filename.setText("");
                text_filename.setOnClickListener(null);
            }

        }
    }


    private class CancellationChoicesHolder extends RecyclerView.ViewHolder {
        TextView timeText, nameText;
        CircularImageView profileImage;
        RecyclerView recyclerView_menu;
        Button button_submit;
        GeoChoicesMenuAdapter geoChoicesMenuAdapter;

        CancellationChoicesHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
            nameText = (TextView) itemView.findViewById(R.id.text_message_name);
            profileImage = (CircularImageView) itemView.findViewById(R.id.image_message_profile);
            recyclerView_menu = (RecyclerView) itemView.findViewById(R.id.recyclerView_menu);
            button_submit = (Button) itemView.findViewById(R.id.button_submit);
            recyclerView_menu.setLayoutManager(new LinearLayoutManager(baseActivity));
            recyclerView_menu.setItemAnimator(new DefaultItemAnimator());

        }

        void bind(GeoMessage message, int position) {
            timeText.setText("");

            nameText.setText(message.isGeo ? "Geo" : "User");
            // A new choices adapter is built on each bind over message.custom.data, which must be
            // non-null for the size check below.
            geoChoicesMenuAdapter = new GeoChoicesMenuAdapter(baseActivity, message.custom.data, menuClickListener);
            recyclerView_menu.setAdapter(geoChoicesMenuAdapter);

            // Submit is shown only when there is at least one choice to pick.
            button_submit.setVisibility(message.custom.data.size() > 0 ? View.VISIBLE : View.GONE);

            button_submit.setOnClickListener(view -> {
                // The choice is looked up in the activity's store when tapped, not at bind time. A
                // non-empty value is passed as both menuClick arguments along with the position
                // captured at bind, and an empty one hides the keyboard and asks for a reason.
                String selected_cancellationChoice = baseActivity.store.getString("Selected_Cancellation_Choice", "");
                if (!TextUtils.isEmpty(selected_cancellationChoice)) {
                    menuClickListener.menuClick(selected_cancellationChoice, selected_cancellationChoice, position);
                } else {
                    baseActivity.hideKeyboard();
                    baseActivity.showMessage("Please select a reason.");
                }

            });
        }
    }

}
