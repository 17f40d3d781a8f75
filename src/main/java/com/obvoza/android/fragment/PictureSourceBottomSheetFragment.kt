/*
 * Bottom sheet that asks whether a picture should come from the camera or the gallery. Picking an
 * option posts a fragment result to the parent fragment manager under
 * SELECT_PICTURE_SOURCE_RESULT_KEY and closes the sheet. Cancel closes it without posting
 * anything.
 */
package com.obvoza.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvoza.android.R

class PictureSourceBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_photo_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatTextView>(R.id.takePhotoTextView).setOnClickListener {
            selectPictureType(PictureSourceType.CAMERA)
        }

        view.findViewById<AppCompatTextView>(R.id.galleryTextView).setOnClickListener {
            selectPictureType(PictureSourceType.GALLERY)
        }

        view.findViewById<AppCompatTextView>(R.id.cancelTextView).setOnClickListener {
            // No result is posted, so a listener on that key gets nothing when the user cancels.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Sends the enum's name string under PICTURE_SOURCE_TYPE_KEY. A listener on the same key can
     * turn it back into the enum with PictureSourceType.valueOf.
     */
    private fun selectPictureType(type: PictureSourceType) {
        parentFragmentManager.setFragmentResult(
            SELECT_PICTURE_SOURCE_RESULT_KEY,
            bundleOf(PICTURE_SOURCE_TYPE_KEY to type.name)
        )

        // Dismisses without throwing even if the fragment state has already been saved.
        dismissAllowingStateLoss()
    }

    /**
     * Constant names travel as strings, so renaming one changes the value that listeners receive.
     */
    enum class PictureSourceType {
        CAMERA,
        GALLERY
    }

    companion object {
        const val SELECT_PICTURE_SOURCE_RESULT_KEY = "select_picture_source_result_key"
        const val PICTURE_SOURCE_TYPE_KEY = "picture_source_type_key"
    }
}
