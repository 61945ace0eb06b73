package epd.module.CS;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.efun.core.tools.EfunResourceUtil;

import epd.utils.EEETakePhotoActivity;

import java.util.ArrayList;

/**
 * The picture slots of a CS screen (iv_cs_pic_1 ...): a tap picks a photo from the gallery for
 * that slot, through the fragment's onActivityResult; each slot keeps its uploaded picture's URL.
 */
public class CSPictureSlots {

    private final ImageView[] ivPics;
    /** The uploaded pictures' URLs by slot; an empty slot holds null. */
    private final String[] imageUrls;
    private int mPicking;

    public CSPictureSlots(final Fragment fragment, View view, int count) {
        ivPics = new ImageView[count];
        imageUrls = new String[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            ivPics[i] = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(fragment.getActivity(), "iv_cs_pic_" + (i + 1)));
            ivPics[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPicking = index;
                    EEETakePhotoActivity.startCropPicByTakePhoto(EEETakePhotoActivity.TYPE_PICK, fragment, null);
                }
            });
        }
    }

    /** The slot the last pick was started from. */
    public int picking() {
        return mPicking;
    }

    public void setImageUrl(String imageUrl, int index) {
        imageUrls[index] = imageUrl;
    }

    /** Shows the local picture file in the slot. */
    public void putImage(String imageUri, int index) {
        ivPics[index].setImageBitmap(BitmapFactory.decodeFile(imageUri));
    }

    /** The slots' picture URLs joined with commas, in slot order. */
    public String joinImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (String url : imageUrls) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return TextUtils.join(",", urls);
    }

    /** Empties every slot. */
    public void clear() {
        for (int i = 0; i < ivPics.length; i++) {
            imageUrls[i] = null;
            ivPics[i].setImageResource(EfunResourceUtil.findDrawableIdByName(ivPics[i].getContext(), "epd_cs_pic_add"));
        }
    }
}
