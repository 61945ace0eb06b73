/*
 * Declares what the message screen and its presenter call on each other. The view triggers start,
 * refreshCall and loadMoreCall. The presenter answers through the loading toggles, setUnReadSize
 * and setData.
 */
package epd.module.Person.message.comment;

import epd.module.Person.message.comment.bean.PersonMessageCommentBean;

import java.util.List;

/**
 * Interaction messages: the unread count and the messages page by page (10 a page).
 */
public interface PersonMessageCommentContract {

    interface View {
        void showLoading();

        void stopLoading();

        void setUnReadSize(int unReadSize);

        /** Called after the unread count arrived: the view shows the list or its empty state. */
        void showRecyclerViewOrNot();

        /** The presenter's one list, cleared on refresh and appended on load-more. */
        void setData(List<PersonMessageCommentBean.ResultBeanX.ResultBean> data);
    }

    interface Presenter {
        void start();

        void getUnReadComments();

        /**
         * currentPage and pageSize select the page; isLoadMore chooses between appending to the
         * shared list and clearing it.
         */
        void getInteractMsg(int currentPage, int pageSize, boolean isLoadMore);

        void refreshCall();

        void loadMoreCall();
    }
}
