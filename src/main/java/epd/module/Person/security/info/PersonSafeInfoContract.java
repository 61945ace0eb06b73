/*
 * Declares the calls between the personal info tab's view and its presenter. The presenter loads
 * the member's details and the choice lists, saves edited details and asks for and claims the
 * reward. The view receives each of these as a separate setter, plus loading and reward callbacks.
 */
package epd.module.Person.security.info;

import epd.module.Person.security.info.bean.AreaBean;
import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;

import java.util.List;

/**
 * The personal info tab: the choice lists, the member's details, saving them and the completion
 * reward.
 */
public interface PersonSafeInfoContract {

    interface View {
        void initView(android.view.View view);

        void showLoading();

        void stopLoading();

        void setMemberInfo(MemberInfo memberInfo);

        /** null when the lists did not arrive. */
        void setAreaList(AreaBean areaBean);

        /**
         * The three list setters take exactly the three parts of PullDownDataBean.DataBean: area,
         * profession and game type.
         */
        void setJobList(List<PullDownDataBean.DataBean.ProfessionBean> professionList);

        void setGameTypeList(List<PullDownDataBean.DataBean.GameTypeBean> gameTypeList);

        /**
         * The gift uses the phone tab's bean type, so both tabs show the same gift answer.
         */
        void showBindPhoneGift(PersonSafeBindPhoneGiftBean giftBean);

        void onGetReward();
    }

    interface Presenter {
        void start();

        void loadMemberInfo();

        void loadPullDataList();

        void updateMemberInfo(String nickName, String sex, String birth, String area, String job, String gameType, String address);

        void getRewardContent();

        void rewardGift();
    }
}
