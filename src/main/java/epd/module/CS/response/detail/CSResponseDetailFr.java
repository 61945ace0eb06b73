package epd.module.CS.response.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.efun.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.CS.CSPictureSlots;
import epd.module.CS.response.detail.adapter.CSResponseDetailAdapter;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.utils.EEETakePhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question's thread (the question id comes in KEY_QUESTION_ID) and the player's reply with
 * text and up to PIC_COUNT pictures. A thumbnail tap shows the row's pictures full screen.
 * CSResponseDetailPresenter does the requests and calls back through CSResponseDetailContract.View.
 */
public class CSResponseDetailFr extends BaseContainFragment implements CSResponseDetailContract.View {

    public static final String KEY_QUESTION_ID = "questionId";
    private static final int PIC_COUNT = 3;

    private CSResponseDetailContract.Presenter mPresenter;
    private FragmentContainerActivity mActivity;
    private RecyclerView recyclerView;
    private EditText etContent;
    private View btnSend, rlLoading, rlUploadLoading;
    private CSPictureSlots mPictures;
    private final ArrayList<CSResponseDetailBean.ResultBean> resultBeens = new ArrayList<>();
    private CSResponseDetailAdapter adapter;
    private int mQuestionId;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_response_detail");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mActivity = (FragmentContainerActivity) getActivity();
        mActivity.getIvBack().setVisibility(View.VISIBLE);
        mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_btn_back"));
        mQuestionId = getArguments().getInt(KEY_QUESTION_ID);
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rv_cs_response_detail"));
        etContent = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_cs_reply_content"));
        btnSend = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_cs_reply_send"));
        rlLoading = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_cs_loading"));
        rlUploadLoading = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ly_cs_upload_loading"));
        mPictures = new CSPictureSlots(this, view, PIC_COUNT);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CSResponseDetailAdapter(mActivity, resultBeens).setPictureClickCallBack(new CSResponseDetailAdapter.Callback() {
            @Override
            public void onThumbPictureClick(ImageView imageView, List<ImageView> list, List<String> imageUrlList) {
                CSPictureFr pictureFr = new CSPictureFr();
                Bundle args = new Bundle();
                args.putStringArrayList(CSPictureFr.KEY_URLS, new ArrayList<>(imageUrlList));
                args.putInt(CSPictureFr.KEY_INDEX, list.indexOf(imageView));
                pictureFr.setArguments(args);
                mActivity.addFrWithFullScreen(CSResponseDetailFr.this, pictureFr, getModuleId(), 0);
            }
        });
        recyclerView.setAdapter(adapter);
        mPresenter = new CSResponseDetailPresenter(mActivity, this);
        mPresenter.start();
        mPresenter.getQuestionDetail(mQuestionId);
    }

    @Override
    protected void setOnClickEvent() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply carries the replier's nickname: the member's name.
                mPresenter.commitQuestion(mQuestionId, PlatformContext.getInstance().getMember().getUsername(),
                        etContent.getText().toString(), mPictures.joinImageUrls());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        if (images != null && images.size() > 0) {
            mPresenter.uploadImage(images.get(0).getCompressPath(), mPictures.picking());
        }
    }

    private boolean gone() {
        // Presenter callbacks can arrive after the screen has gone.
        return isRemoving() || getActivity() == null || getView() == null;
    }

    @Override
    public void showLoading() {
        if (!gone()) {
            rlLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if (!gone()) {
            rlLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(CSResponseDetailBean bean) {
        if (gone()) {
            return;
        }
        resultBeens.clear();
        resultBeens.addAll(bean.getResult());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUploadLoading() {
        if (!gone()) {
            rlUploadLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopUploadLoading() {
        if (!gone()) {
            rlUploadLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setImageUrl(String imageUrl, int index) {
        mPictures.setImageUrl(imageUrl, index);
    }

    @Override
    public void putImageToView(String imageUri, int index) {
        if (!gone()) {
            mPictures.putImage(imageUri, index);
        }
    }

    @Override
    public void clearContentAndPic() {
        if (gone()) {
            return;
        }
        etContent.setText("");
        mPictures.clear();
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
