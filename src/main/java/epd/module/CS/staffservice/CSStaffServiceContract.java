/*
 * Declares both sides of the question form. The View side has callbacks for the loading overlays,
 * the looked-up role, the picture state of each slot, and clearing the form. The Presenter side
 * has the requests the screen makes.
 */
package epd.module.CS.staffservice;

import epd.module.CS.staffservice.bean.RoleBean;

/**
 * The staff-service screen (asking a question) and its presenter. start() must run first: it
 * reads the member the other requests sign with, then looks up the role.
 */
public interface CSStaffServiceContract {

    interface View {

        void showLoading();

        void stopLoading();

        void showRoleInfo(RoleBean roleBean);

        void showUploadLoading();

        void stopUploadLoading();

        /** The uploaded picture's server URL for the slot. */
        void setImageUrl(String imageUrl, int index);

        /** Shows the local picture file in the slot. */
        void putImageToView(String imageUri, int index);

        void clearQuestionDescAndPic();
    }

    interface Presenter {

        void start();

        void loadGameInfo();

        void uploadImage(String imageUri, int index);

        /**
         * questionType is the chosen type's 1-based position, as text. roleId is the role the
         * question is about, and imageUrl carries all the pictures in one string.
         */
        void commitQuestion(String questionType, String title, String content, String imageUrl, String roleId);
    }
}
