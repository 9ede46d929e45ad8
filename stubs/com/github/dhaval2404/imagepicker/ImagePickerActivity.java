// Stand-in for ImagePicker's ImagePickerActivity (com.github.dhaval2404.imagepicker): a screen
// without a view that asks the camera (ACTION_IMAGE_CAPTURE, the picture comes back in the
// result's "data" extra) or the gallery (ACTION_GET_CONTENT, image/*) for a picture, copies it
// into the app's cache folder (image_picker/), crops it square and/or re-encodes it smaller when
// asked, and answers ImagePicker's caller. Needs a manifest entry.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_PROVIDER = "extra.provider";
    static final String EXTRA_MAX_SIZE_KB = "extra.max_size_kb";
    static final String EXTRA_CROP_SQUARE = "extra.crop_square";
    static final String EXTRA_FILE_PATH = "extra.file_path";
    static final String EXTRA_ERROR = "extra.error";

    private static final int PICK_GALLERY = 1;
    private static final int PICK_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean camera = ImageProvider.CAMERA.name().equals(getIntent().getStringExtra(EXTRA_PROVIDER));
        Intent pick;
        if (camera) {
            // No output file is given to the camera, so only its small preview bitmap comes back
            // in the "data" extra. ImagePicker itself has the camera write the full-size picture
            // to a file.
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(pick, camera ? PICK_CAMERA : PICK_GALLERY);
        } catch (ActivityNotFoundException e) {
            finishWithError(camera ? "没有可用的相机" : "没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = requestCode == PICK_CAMERA ? fromCamera(data) : fromGallery(data);
            if (getIntent().getBooleanExtra(EXTRA_CROP_SQUARE, false)) {
                // This stub cuts the square from the middle of the picture without asking the
                // user. ImagePicker itself opens a crop screen where the user places the square.
                cropSquare(file);
            }
            fitSize(file, getIntent().getIntExtra(EXTRA_MAX_SIZE_KB, 0) * 1024L);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).putExtra(EXTRA_FILE_PATH, file.getAbsolutePath()));
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError("图片读取失败：" + e.getMessage());
        }
    }

    private void finishWithError(String message) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, message));
        finish();
    }

    private File newFile(String extension) throws IOException {
        File folder = new File(getCacheDir(), "image_picker");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    private File fromCamera(Intent data) throws IOException {
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(picture instanceof Bitmap)) {
            throw new IOException("相机没有返回图片");
        }
        File file = newFile("jpg");
        write((Bitmap) picture, 90, file);
        return file;
    }

    private File fromGallery(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("相册没有返回图片");
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = newFile(extension == null ? "jpg" : extension);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("不是图片");
        }
        return bitmap;
    }

    private static void write(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** Keeps the middle square (as JPEG). */
    private static void cropSquare(File file) throws IOException {
        Bitmap bitmap = decode(file);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        write(square, 90, file);
        bitmap.recycle();
        square.recycle();
    }

    /** Re-encodes as JPEG, with lower quality and then at half size, until at most maxBytes. */
    private static void fitSize(File file, long maxBytes) throws IOException {
        if (maxBytes <= 0 || file.length() <= maxBytes) {
            return;
        }
        Bitmap bitmap = decode(file);
        try {
            for (int scale = 1; scale <= 16; scale *= 2) {
                Bitmap scaled = scale == 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() / scale), Math.max(1, bitmap.getHeight() / scale), true);
                for (int quality = 90; quality >= 10; quality -= 20) {
                    write(scaled, quality, file);
                    if (file.length() <= maxBytes) {
                        return;
                    }
                }
            }
        } finally {
            bitmap.recycle();
        }
    }
}
