package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for TakePhoto's implementation (com.jph.takephoto.app.TakePhotoImpl). A pick asks the
 * gallery (ACTION_GET_CONTENT) for an image and reads the content it answers; a capture asks the
 * camera (ACTION_IMAGE_CAPTURE) and takes the picture it hands back in the extra "data". The image
 * is cut around its centre to the crop options' aspect ratio, scaled to their output size and
 * written as JPEG to the output file.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // No EXTRA_OUTPUT is passed here, so the camera app hands back only a small thumbnail in
        // the "data" extra; TakePhoto itself has the camera write the full-size photo to a file.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Bitmap source = null;
        try {
            if (requestCode == REQUEST_PICK) {
                if (data != null && data.getData() != null) {
                    source = decode(data.getData());
                }
            } else if (data != null && data.getExtras() != null) {
                source = (Bitmap) data.getExtras().get("data");
            }
            if (source == null) {
                listener.takeFail(null, "没有可用的图片");
                return;
            }
            // The image is cut around its centre automatically, with no screen for the user,
            // whereas TakePhoto opens a crop screen (its own or the system's) before it reports a
            // result.
            Bitmap cropped = crop(source);
            try (OutputStream out = new FileOutputStream(outPutUri.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            listener.takeSuccess(TResult.of(new TImage(outPutUri.getPath())));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(null, String.valueOf(e.getMessage()));
        }
    }

    /** The image at the uri, sampled down to no more than twice the output size. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int limit = 2 * Math.max(cropOptions.getOutputX(), cropOptions.getOutputY());
        while (limit > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= limit) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int ax = cropOptions.getAspectX();
        int ay = cropOptions.getAspectY();
        if (width * ay > height * ax) {
            width = height * ax / ay;
        } else {
            height = width * ay / ax;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        return cropped;
    }
}
