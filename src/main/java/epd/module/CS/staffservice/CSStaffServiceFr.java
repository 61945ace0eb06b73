package epd.module.CS.staffservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.CS.CSPictureSlots;
import epd.module.CS.staffservice.bean.RoleBean;
import epd.module.CS.staffservice.presenter.CSStaffServicePresenter;
import epd.module.Common.base.BaseContainFragment;
import epd.utils.EEETakePhotoActivity;
import epd.utils.ui.DialogUtil;

import java.util.ArrayList;

/**
 * Asking the staff a question: the role it is asked for, a question type, a title, the content
 * and up to PIC_COUNT pictures (each uploaded when picked). CSStaffServicePresenter does the
 * requests and calls back through CSStaffServiceContract.View.
 */
public class CSStaffServiceFr extends BaseContainFragment implements CSStaffServiceContract.View {

    private static final int PIC_COUNT = 3;

    private CSStaffServiceContract.Presenter mPresenter;
    private TextView tvRoleName, tvServerName, tvQuestionType;
    private EditText etTitle, etContent;
    private View btnSubmit, rlLoading, rlUploadLoading;
    private CSPictureSlots mPictures;
    private RoleBean mRoleBean;
    private String mQuestionType = "";
    private Dialog mTypeDialog;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_staff_service");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        tvRoleName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tv_cs_role_name"));
        tvServerName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tv_cs_server_name"));
        tvQuestionType = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tv_cs_question_type"));
        etTitle = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "et_cs_title"));
        etContent = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "et_cs_content"));
        btnSubmit = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "btn_cs_submit"));
        rlLoading = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "rl_cs_loading"));
        rlUploadLoading = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "ly_cs_upload_loading"));
        mPictures = new CSPictureSlots(this, view, PIC_COUNT);
        // Views are bound before start(), which shows the loading overlay at once.
        mPresenter = new CSStaffServicePresenter(getActivity(), this);
        mPresenter.start();
    }

    @Override
    protected void setOnClickEvent() {
        tvQuestionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] types = getResources().getStringArray(
                        EfunResourceUtil.getResourcesIdByName(getActivity(), "array", "epd_cs_question_types"));
                mTypeDialog = DialogUtil.paramListDialog(types, getActivity(), -1, -1, -1, new DialogUtil.OnDialogSelect() {
                    @Override
                    public void onSelect(int index) {
                        // The type is sent as its 1-based position in the list.
                        mQuestionType = String.valueOf(index + 1);
                        tvQuestionType.setText(types[index]);
                        mTypeDialog.dismiss();
                    }
                });
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roleId = mRoleBean != null ? mRoleBean.getRoleId() : PlatformContext.getInstance().getRoleId();
                mPresenter.commitQuestion(mQuestionType, etTitle.getText().toString(), etContent.getText().toString(),
                        mPictures.joinImageUrls(), roleId);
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
    public void showRoleInfo(RoleBean roleBean) {
        if (gone()) {
            return;
        }
        mRoleBean = roleBean;
        tvRoleName.setText(roleBean.getRoleName());
        tvServerName.setText(roleBean.getServerName());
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
    public void clearQuestionDescAndPic() {
        if (gone()) {
            return;
        }
        etTitle.setText("");
        etContent.setText("");
        mPictures.clear();
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
