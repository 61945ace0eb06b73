/*
 * Holds the picture slots shared by the CS ask and reply screens. A tap records its slot and opens
 * the gallery, the picked photo's compressed file goes to the subclass upload, and the presenter
 * later writes back that slot's preview and URL. joinImageUrls gives the URLs to send, and
 * clearPictures resets every slot.
 */
package epd.module.CS;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.efun.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.utils.EEETakePhotoActivity;

import java.util.ArrayList;

/**
 * Base of the CS screens that send pictures (asking a question, replying to one): the loading and
 * upload overlays and PIC_COUNT picture slots (iv_cs_pic_1 ...). A slot tap picks a photo from the
 * gallery, which goes to uploadImage with its slot; each slot keeps its uploaded picture's URL.
 */
public abstract class CSPictureBaseFr extends BaseContainFragment {

    /**
     * Matches the slot ids iv_cs_pic_1 to iv_cs_pic_3 in the layout, so raising it needs more such
     * ids.
     */
    private static final int PIC_COUNT = 3;

    private View rlLoading, rlUploadLoading;
    private final ImageView[] ivPics = new ImageView[PIC_COUNT];
    /** The uploaded pictures' URLs by slot; an empty slot holds null. */
    private final String[] imageUrls = new String[PIC_COUNT];
    /**
     * The slot of the last tap; only one pick is tracked, so two taps before a result send the
     * photo to the later slot.
     */
    private int mPicking;

    /** Binds the overlays and the slots; runs before the screen's presenter starts. */
    protected void initPictureViews(View view) {
        rlLoading = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "rl_cs_loading"));
        rlUploadLoading = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "ly_cs_upload_loading"));
        for (int i = 0; i < PIC_COUNT; i++) {
            // A final copy of i for the listener, since the loop variable keeps changing.
            final int index = i;
            // Ids are 1-based, so i=0 finds iv_cs_pic_1 and i=2 finds iv_cs_pic_3.
            ivPics[i] = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_cs_pic_" + (i + 1)));
            ivPics[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPicking = index;
                    EEETakePhotoActivity.startCropPicByTakePhoto(EEETakePhotoActivity.TYPE_PICK, CSPictureBaseFr.this, null);
                }
            });
        }
    }

    /** Uploads the picked photo for the slot (the presenter's uploadImage). */
    protected abstract void uploadImage(String imagePath, int index);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        // A null or empty result uploads nothing, and only the first image is used, at its
        // compressed path.
        if (images != null && images.size() > 0) {
            uploadImage(images.get(0).getCompressPath(), mPicking);
        }
    }

    /** Presenter callbacks can arrive after the screen has gone. */
    protected boolean gone() {
        return isRemoving() || getActivity() == null || getView() == null;
    }

    public void showLoading() {
        if (!gone()) {
            rlLoading.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        if (!gone()) {
            rlLoading.setVisibility(View.GONE);
        }
    }

    public void showUploadLoading() {
        if (!gone()) {
            rlUploadLoading.setVisibility(View.VISIBLE);
        }
    }

    public void stopUploadLoading() {
        if (!gone()) {
            rlUploadLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Not guarded by gone() because it only records the URL; index must be 0 to 2.
     */
    public void setImageUrl(String imageUrl, int index) {
        imageUrls[index] = imageUrl;
    }

    /** Shows the local picture file in the slot. */
    public void putImageToView(String imageUri, int index) {
        if (!gone()) {
            // Decodes the whole file on the calling thread, and an unreadable file decodes to
            // null, which clears the slot's image.
            ivPics[index].setImageBitmap(BitmapFactory.decodeFile(imageUri));
        }
    }

    /** The slots' picture URLs joined with commas, in slot order. */
    protected String joinImageUrls() {
        // Skips null and empty slots, so {"a", null, "c"} gives "a,c" and all-empty slots give "".
        ArrayList<String> urls = new ArrayList<>();
        for (String url : imageUrls) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return TextUtils.join(",", urls);
    }

    /** Empties every slot. */
    protected void clearPictures() {
        for (int i = 0; i < PIC_COUNT; i++) {
            // Both the URL and the preview go back to the add placeholder, which needs
            // initPictureViews to have run first.
            imageUrls[i] = null;
            ivPics[i].setImageResource(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_cs_pic_add"));
        }
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
