/*
 * Shows a bottom sheet with three rows (take photo, gallery, cancel) in a RecyclerView, and
 * reports a tapped row's position to an AddPhotoInterface callback. The callback comes from the
 * two-argument constructor or, failing that, from onAttach, which checks the parent fragment and
 * then the host. The adapter reads that callback each time a row's text is tapped, so taps do
 * nothing while it is null. A separate static helper decodes an image to fit given bounds and,
 * when the result is still too large, writes a smaller JPEG copy to app storage and returns that
 * copy's path.
 */
package com.obvoza.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvoza.android.Interface.AddPhotoInterface;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.utils.ScalingUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddPhotoFragment extends BottomSheetDialogFragment {

    private static final String ARG_ITEM_COUNT = "item_count";

    /**
     * Set in onCreateView by casting the host activity, so a host that is not a BaseActivity
     * throws ClassCastException there.
     */
    private BaseActivity baseActivityContext;
    /**
     * Stays null if neither the constructor nor onAttach supplies it; the click handler checks for
     * that.
     */
    private AddPhotoInterface addPhotoInterface;
    private Context context;

    public AddPhotoFragment() {
    }

    /**
     * This constructor sets the callback; otherwise onAttach takes it from the parent fragment or
     * host activity when either implements AddPhotoInterface.
     */
    public AddPhotoFragment(Context context, AddPhotoInterface addPhotoInterface) {
        this.context = context;
        this.addPhotoInterface = addPhotoInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivityContext = (BaseActivity) getActivity();
        return inflater.inflate(R.layout.fragment_add_photo_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order here fixes the positions passed to OnMenuItemClick: 0 is take photo, 1 is
        // gallery, 2 is cancel.
        final List<Items> itemsList = new ArrayList<>();
        itemsList.add(new Items(R.drawable.ic_camera, getString(R.string.take_photo)));
        itemsList.add(new Items(R.drawable.ic_gallery, getString(R.string.gallery)));
        itemsList.add(new Items(R.drawable.ic_close_bottom_sheet, getString(R.string.cancel)));

        // The root of fragment_add_photo_dialog must itself be a RecyclerView, or this cast fails.
        final RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ItemAdapter(itemsList));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getParentFragment();
        // A callback given to the constructor is kept; otherwise the parent fragment wins over the
        // host context.
        if (addPhotoInterface == null) {
            if (getParentFragment() instanceof AddPhotoInterface) {
                addPhotoInterface = (AddPhotoInterface) getParentFragment();
            } else if (context instanceof AddPhotoInterface) {
                addPhotoInterface = (AddPhotoInterface) context;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class Items {
        int itemImage;
        String itemName;

        public Items(int itemImage, String itemName) {
            this.itemImage = itemImage;
            this.itemName = itemName;
        }

        public int getItemImage() {
            return itemImage;
        }

        public void setItemImage(int itemImage) {
            this.itemImage = itemImage;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;
        final ImageView imageView;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Each row inflates fragment_add_photo, which must contain views with the ids itemName
            // and itemImage.
            super(inflater.inflate(R.layout.fragment_add_photo, parent, false));
            text = itemView.findViewById(R.id.itemName);
            imageView = itemView.findViewById(R.id.itemImage);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<Items> itemsList;

        public ItemAdapter(List<Items> itemsList) {
            this.itemsList = itemsList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Items items = itemsList.get(position);
            holder.text.setText(items.getItemName());
            holder.imageView.setImageResource(items.getItemImage());
            // Only the text view listens for clicks, not the image, and the lambda captures the
            // position from binding time.
            holder.text.setOnClickListener((view) -> {
                if (addPhotoInterface != null) {
                    addPhotoInterface.OnMenuItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }
    }

    /**
     * Returns the original path unless the decoded bitmap exceeds a bound. With 1000x1000 bounds,
     * a 1200x900 decode is rescaled and saved, and the copy's path is returned; an 800x600 decode
     * returns filePath unchanged. Each call writes to the same TMMFOLDER/tmp.png, so it replaces
     * the previous copy.
     */
    public static String decodeScaledImageFile(Context context, String filePath, int width, int height)
    {

        String selectedImagePath = filePath;
        Bitmap res = null;
        try
        {
            res = ScalingUtilities.decodeFile(selectedImagePath, width, height, ScalingUtilities.ScalingLogic.FIT);
            // If decodeFile returns null, this throws NullPointerException, and the outer
            // Throwable catch leaves the original path in place.
            if (res.getWidth() > width || res.getHeight() > height)
            {
                res = ScalingUtilities.createScaledBitmap(res, width, height, ScalingUtilities.ScalingLogic.FIT);
                // If getExternalFilesDir returns null, the resulting NullPointerException is
                // caught by the outer handler before filePath is changed.
                String rootPathFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
                File myDir = new File(rootPathFilesDir + "/TMMFOLDER");
                if (!myDir.exists())
                {
                    // The result of mkdir is not checked; a missing directory surfaces as the
                    // FileNotFoundException handled below.
                    myDir.mkdir();
                }

                myDir = new File(myDir.getAbsolutePath(), "tmp.png");

                // From here on the returned path is the copy's path, unless the write below
                // fails.
                filePath = myDir.getAbsolutePath();


                // Write the image to a file
                try
                {

                    FileOutputStream out = new FileOutputStream(myDir);
                    // Compresses as JPEG at quality 75, even though the file is named tmp.png; a
                    // false return puts the original path back.
                    if (!res.compress(Bitmap.CompressFormat.JPEG, 75, out))
                    {
                        filePath = selectedImagePath;
                    }
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    filePath = selectedImagePath;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    filePath = selectedImagePath;
                }


            }

            // Frees the pixels of whichever bitmap res holds, either the decode or its rescaled
            // copy, since only the path is returned.
            res.recycle();
        } catch (Throwable e)
        {
            // Any failure falls back to the original path
        }

        if (filePath != null)
        {
            return filePath;
        } else
        {
            return selectedImagePath;
        }
    }

    public interface Listener {
        void onItemClicked(int position);
    }
}
