// Stand-in for ImagePicker's ImageProvider (com.github.dhaval2404.imagepicker.constant): where
// a picture is taken from.
package com.github.dhaval2404.imagepicker.constant

enum class ImageProvider {
    CAMERA,
    GALLERY
}
