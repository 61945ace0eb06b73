/*
 * Declares both sides of the thread screen. The View side has the callbacks the presenter drives:
 * loading overlays, the thread rows, the picture state of each slot, and clearing the reply form.
 * The Presenter side has the requests the screen starts.
 */
package epd.module.CS.response.detail;

import epd.module.CS.response.detail.bean.CSResponseDetailBean;

/**
 * One question's thread and the player's reply to it. start() must run before the requests,
 * which all read the member it caches.
 */
public interface CSResponseDetailContract {

    interface View {

        void showLoading();

        void stopLoading();

        void setData(CSResponseDetailBean bean);

        void showUploadLoading();

        void stopUploadLoading();

        /** The uploaded picture's server URL for the slot. */
        void setImageUrl(String imageUrl, int index);

        /** Shows the local picture file in the slot. */
        void putImageToView(String imageUri, int index);

        void clearContentAndPic();
    }

    interface Presenter {

        void start();

        void getQuestionDetail(int questionId);

        /**
         * index identifies the picture slot. The same number comes back through putImageToView and
         * setImageUrl, so each result lands in the right slot.
         */
        void uploadImage(String imageUri, int index);

        /**
         * The picture URLs travel as a single string alongside the reply's title and content.
         */
        void commitQuestion(int questionId, String replyTitle, String replyContent, String imageUrl);
    }
}
