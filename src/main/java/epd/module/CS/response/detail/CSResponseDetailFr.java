/*
 * Binds the thread list, the reply box, the send button and the picture slots. It then creates the
 * presenter, calls start() and requests the thread for the question id taken from the arguments.
 * The rows live in one final list that the adapter reads; setData refills it in place and notifies
 * the adapter. A thumbnail tap opens a CSPictureFr over this screen with that row's URLs and the
 * tapped position. Send passes the question id, the member's name, the typed text and the picture
 * URLs, and clearContentAndPic empties the text and the slots when the presenter asks.
 */
package epd.module.CS.response.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.efun.core.tools.EfunResourceUtil;

import epd.config.PlatformContext;
import epd.module.CS.CSPictureBaseFr;
import epd.module.CS.response.detail.adapter.CSResponseDetailAdapter;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.module.FragmentContainerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question's thread (the question id comes in KEY_QUESTION_ID) and the player's reply with
 * text and pictures. A thumbnail tap shows the row's pictures full screen.
 * CSResponseDetailPresenter does the requests and calls back through CSResponseDetailContract.View.
 */
public class CSResponseDetailFr extends CSPictureBaseFr implements CSResponseDetailContract.View {

    public static final String KEY_QUESTION_ID = "questionId";

    private CSResponseDetailContract.Presenter mPresenter;
    private FragmentContainerActivity mActivity;
    private EditText etContent;
    private View btnSend;
    /**
     * Final and shared with the adapter. It must be changed in place and never replaced, or the
     * adapter would keep showing the old list.
     */
    private final ArrayList<CSResponseDetailBean.ResultBean> resultBeens = new ArrayList<>();
    private CSResponseDetailAdapter adapter;
    private int mQuestionId;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_response_detail");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // The cast means this screen only works inside a FragmentContainerActivity. The activity's
        // back button is made visible and given this screen's own image.
        mActivity = (FragmentContainerActivity) getActivity();
        mActivity.getIvBack().setVisibility(View.VISIBLE);
        mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_btn_back"));
        // Read once, when the view is built. Both the detail request and every later send use this
        // id.
        mQuestionId = getArguments().getInt(KEY_QUESTION_ID);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rv_cs_response_detail"));
        etContent = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_cs_reply_content"));
        btnSend = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_cs_reply_send"));
        initPictureViews(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CSResponseDetailAdapter(mActivity, resultBeens).setPictureClickCallBack(new CSResponseDetailAdapter.Callback() {
            @Override
            public void onThumbPictureClick(ImageView imageView, List<ImageView> list, List<String> imageUrlList) {
                CSPictureFr pictureFr = new CSPictureFr();
                Bundle args = new Bundle();
                // Copied into an ArrayList because Bundle.putStringArrayList only accepts that
                // type.
                args.putStringArrayList(CSPictureFr.KEY_URLS, new ArrayList<>(imageUrlList));
                // indexOf gives the tapped thumbnail's position among the row's thumbnails, which
                // becomes the viewer's first page. For example, tapping the second of three
                // thumbnails gives 1.
                args.putInt(CSPictureFr.KEY_INDEX, list.indexOf(imageView));
                pictureFr.setArguments(args);
                mActivity.addFrWithFullScreen(CSResponseDetailFr.this, pictureFr, getModuleId(), 0);
            }
        });
        recyclerView.setAdapter(adapter);
        // Created only after the views and the adapter are ready, because its callbacks go
        // straight to setData and the loading views.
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
                        etContent.getText().toString(), joinImageUrls());
            }
        });
    }

    @Override
    protected void uploadImage(String imagePath, int index) {
        // Passes a slot's picture to the presenter, which answers through putImageToView and
        // setImageUrl with the same index.
        mPresenter.uploadImage(imagePath, index);
    }

    @Override
    public void setData(CSResponseDetailBean bean) {
        // A response that arrives while gone() is true is dropped without touching the list or the
        // adapter.
        if (gone()) {
            return;
        }
        // Clearing and then refilling replaces every row, so each response shows the whole thread
        // rather than adding to it.
        resultBeens.clear();
        resultBeens.addAll(bean.getResult());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearContentAndPic() {
        // Same guard as setData: when gone() is true the views are left untouched.
        if (gone()) {
            return;
        }
        etContent.setText("");
        // clearPictures empties the picture slots that the base class keeps.
        clearPictures();
    }
}
