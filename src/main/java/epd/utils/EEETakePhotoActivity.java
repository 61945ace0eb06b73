/*
 * Wraps the TakePhoto library's activity. A fragment starts it through startCropPicByTakePhoto,
 * onCreate opens the camera or gallery once with a square crop, and the library's success, failure
 * or cancel callback finishes it. Only success sets RESULT_OK with the image list and the echoed
 * callback name. The fragment's onActivityResult passes its arguments to checkActivityResult to
 * get the images back.
 */
package epd.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.efun.core.tools.EfunLogUtil;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes a photo with the camera (type 0) or picks one from the gallery (type 1), crops it square
 * and hands the image back to the fragment that started it, through that fragment's
 * onActivityResult. A page's JavaScript callback name travels with the request and comes back
 * with the result under KEY_JS_CALLBACK.
 */
public class EEETakePhotoActivity extends TakePhotoActivity {

    /**
     * Callers need not compare requestCode with this themselves; checkActivityResult does so.
     */
    public static final int REQUEST_CODE = 2001;
    public static final int TYPE_CAPTURE = 0;
    public static final int TYPE_PICK = 1;
    public static final String KEY_JS_CALLBACK = "jsCallback";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IMAGES = "images";

    /**
     * Camera with no JavaScript callback, so the result's KEY_JS_CALLBACK extra is null.
     */
    public static void startCropPicByTakePhoto(Fragment fragment) {
        startCropPicByTakePhoto(TYPE_CAPTURE, fragment, null);
    }

    public static void startCropPicByTakePhoto(int type, Fragment fragment, String jsCallback) {
        Intent intent = new Intent(fragment.getActivity(), EEETakePhotoActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_JS_CALLBACK, jsCallback);
        // Started from the fragment, not its activity, so the result reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The images of this activity's result, or null for any other result (another request, a
     * cancel or no data).
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<TImage> checkActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return null;
        }
        // The cast is unchecked; within this class only takeSuccess puts KEY_IMAGES.
        return (ArrayList<TImage>) data.getSerializableExtra(KEY_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, for example while the camera
        // app is in front, so the picker is not started a second time.
        if (savedInstanceState == null) {
            // Each run crops into a new file in the app's cache directory, named by the current
            // time in milliseconds.
            Uri outPutUri = Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
            CropOptions options = new CropOptions.Builder().setAspectX(1).setAspectY(1)
                    .setOutputX(800).setOutputY(800).create();
            // A missing type counts as capture, and so does any value other than TYPE_PICK.
            if (getIntent().getIntExtra(KEY_TYPE, TYPE_CAPTURE) == TYPE_PICK) {
                getTakePhoto().onPickFromGalleryWithCrop(outPutUri, options);
            } else {
                getTakePhoto().onPickFromCaptureWithCrop(outPutUri, options);
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        Intent data = new Intent();
        data.putExtra(KEY_IMAGES, result.getImages());
        // The callback name is copied from the starting intent, so the caller gets back what it
        // passed, null included.
        data.putExtra(KEY_JS_CALLBACK, getIntent().getStringExtra(KEY_JS_CALLBACK));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        EfunLogUtil.logE("取图失败:" + msg);
        finish();
    }

    @Override
    public void takeCancel() {
        finish();
    }
}
