/*
 * Binds the role, server and type labels, the title and content fields, the submit button and the
 * picture slots, then creates the presenter and calls start(). Tapping the type label opens a list
 * dialog, and the choice sets both the label and the value that gets sent. Submit passes the type,
 * title, content, picture URLs and a role id to the presenter. showRoleInfo fills the role fields
 * when the lookup answers, and clearQuestionDescAndPic empties the form when the presenter asks.
 */
package epd.module.CS.staffservice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.config.PlatformContext;
import epd.module.CS.CSPictureBaseFr;
import epd.module.CS.staffservice.bean.RoleBean;
import epd.module.CS.staffservice.presenter.CSStaffServicePresenter;
import epd.utils.ui.DialogUtil;

/**
 * Asking the staff a question: the role it is asked for, a question type, a title, the content
 * and pictures (each uploaded when picked). CSStaffServicePresenter does the requests and calls
 * back through CSStaffServiceContract.View.
 */
public class CSStaffServiceFr extends CSPictureBaseFr implements CSStaffServiceContract.View {

    private CSStaffServiceContract.Presenter mPresenter;
    private TextView tvRoleName, tvServerName, tvQuestionType;
    private EditText etTitle, etContent;
    private View btnSubmit;
    /**
     * Null until showRoleInfo runs. Until then, submit falls back to the role id held by
     * PlatformContext.
     */
    private RoleBean mRoleBean;
    /**
     * Empty until a type is picked. Submit sends it unchanged, so the presenter gets an empty type
     * if none was chosen.
     */
    private String mQuestionType = "";
    /**
     * Kept in a field because the select callback is created before paramListDialog returns the
     * dialog, and the callback needs it to dismiss the dialog.
     */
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
        // Views are bound before start(), which shows the loading overlay at once.
        initPictureViews(view);
        mPresenter = new CSStaffServicePresenter(getActivity(), this);
        mPresenter.start();
    }

    @Override
    protected void setOnClickEvent() {
        tvQuestionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type names come from a string-array resource that is looked up by name each
                // time the label is tapped.
                final String[] types = getResources().getStringArray(
                        EfunResourceUtil.getResourcesIdByName(getActivity(), "array", "epd_cs_question_types"));
                // Each tap builds a new dialog and overwrites the field, so the callback always
                // dismisses the dialog it belongs to.
                mTypeDialog = DialogUtil.paramListDialog(types, getActivity(), -1, -1, -1, new DialogUtil.OnDialogSelect() {
                    @Override
                    public void onSelect(int index) {
                        // The type is sent as its 1-based position in the list.
                        mQuestionType = String.valueOf(index + 1);
                        // For example, picking the third entry sets mQuestionType to "3" and shows
                        // that entry's name on the label.
                        tvQuestionType.setText(types[index]);
                        mTypeDialog.dismiss();
                    }
                });
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the looked-up role if showRoleInfo has run. Otherwise it uses
                // PlatformContext's role id, so a submit made before the lookup answers still
                // names a role.
                String roleId = mRoleBean != null ? mRoleBean.getRoleId() : PlatformContext.getInstance().getRoleId();
                // The texts are sent exactly as typed; this screen does not check whether they are
                // empty.
                mPresenter.commitQuestion(mQuestionType, etTitle.getText().toString(), etContent.getText().toString(),
                        joinImageUrls(), roleId);
            }
        });
    }

    @Override
    protected void uploadImage(String imagePath, int index) {
        mPresenter.uploadImage(imagePath, index);
    }

    @Override
    public void showRoleInfo(RoleBean roleBean) {
        // When gone() is true the answer is ignored, so the labels and mRoleBean keep their
        // previous values.
        if (gone()) {
            return;
        }
        // Stored so that later submits use this role's id instead of the fallback.
        mRoleBean = roleBean;
        tvRoleName.setText(roleBean.getRoleName());
        tvServerName.setText(roleBean.getServerName());
    }

    @Override
    public void clearQuestionDescAndPic() {
        if (gone()) {
            return;
        }
        // Only the title, content and pictures are cleared. The chosen type and the role stay for
        // the next question.
        etTitle.setText("");
        etContent.setText("");
        clearPictures();
    }
}
