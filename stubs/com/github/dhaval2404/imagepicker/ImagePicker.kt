// Stand-in for ImagePicker (com.github.dhaval2404.imagepicker.ImagePicker): start() opens
// ImagePickerActivity for a result (REQUEST_CODE) from the activity or fragment given to with();
// that activity takes a picture from the camera or the gallery, makes it square and/or smaller
// when asked, and answers RESULT_OK with the picture's file, RESULT_ERROR with a message, or
// RESULT_CANCELED. getFile/getFilePath/getError read that answer.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import java.io.File

class ImagePicker {

    companion object {
        const val REQUEST_CODE = 2404
        const val RESULT_ERROR = 64

        fun with(activity: Activity): Builder = Builder(activity, null)

        fun with(fragment: Fragment): Builder = Builder(fragment.requireActivity(), fragment)

        fun getFile(data: Intent?): File? = getFilePath(data)?.let { File(it) }

        fun getFilePath(data: Intent?): String? = data?.getStringExtra(ImagePickerActivity.EXTRA_FILE_PATH)

        fun getError(data: Intent?): String = data?.getStringExtra(ImagePickerActivity.EXTRA_ERROR) ?: "未知错误"
    }

    class Builder internal constructor(private val activity: Activity, private val fragment: Fragment?) {
        private var provider = ImageProvider.GALLERY
        private var maxSizeKb = 0
        private var cropSquare = false

        fun provider(provider: ImageProvider): Builder {
            this.provider = provider
            return this
        }

        /** The picture's file is made at most this many KB. */
        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        /** The middle square of the picture is kept. */
        fun cropSquare(): Builder {
            cropSquare = true
            return this
        }

        fun start() {
            val intent = Intent(activity, ImagePickerActivity::class.java)
                .putExtra(ImagePickerActivity.EXTRA_PROVIDER, provider.name)
                .putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb)
                .putExtra(ImagePickerActivity.EXTRA_CROP_SQUARE, cropSquare)
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE)
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }
}
