/*
 * Declares the calls between the personal-centre screen and its presenter. The view triggers work
 * through start, uploadImage and parseBaseModuleInfo. The presenter reports progress with
 * showLoading and stopLoading and hands its results to the view's setters and refresh calls.
 */
package epd.module.Person;

import epd.module.Common.base.bean.BaseModuleInfo;

import java.util.ArrayList;

/**
 * The personal centre: the presenter loads the member and the module list and uploads the avatar;
 * the view shows them.
 */
public interface PersonContainContract {

    interface View {
        void initView(android.view.View view);

        void showLoading();

        void stopLoading();

        /** The member just stored in PlatformContext is ready to show. */
        void afterLoadMember();

        void setBaseModuleInfo(ArrayList<BaseModuleInfo> personModuleBeens);

        void refreshGridView();

        /**
         * Receives the icon's address to load, not the image itself.
         */
        void refreshMemberIcon(String iconUrl);
    }

    interface Presenter {
        void start();

        /**
         * Takes a path to a file on the device.
         */
        void uploadImage(String localPath);

        void parseBaseModuleInfo();
    }
}
