/*
 * Shows and edits the account's basic profile (nickname, sex, birth date, area, profession,
 * favourite game types, address) and a reward line for filling it in. The presenter made in
 * onCreate is started from loadData. It calls back into setAreaList, setJobList and
 * setGameTypeList, which fill the lists and key-to-label maps. It also calls setMemberInfo, whose
 * updateUI turns stored codes into labels through those maps, so codes that arrive before the
 * lists show no label. The pickers store codes in fields (sex, birthStr, areaKey, jobCode,
 * favouriteGameStr), and the commit button checks them and passes them to updateMemberInfo. The
 * same button switches the form between read-only and editable through switchByEditable.
 */
package epd.module.Person.security.info.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunToast;

import epd.config.constant.CommonConstants;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.module.Person.CountryListFragment;
import epd.module.Person.bean.CountryBean;
import epd.module.Person.bean.DialogItemInfo;
import epd.module.Person.security.info.PersonSafeInfoContract;
import epd.module.Person.security.info.bean.AreaBean;
import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.info.presenter.PersonSafeInfoPresenter;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.CommonUtil;
import epd.utils.ui.DialogUtil;
import epd.widget.PullDownEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Description: 账户安全--基本信息页面
 */

public class PersonSafeInfoFr extends BaseContainFragment implements PersonSafeInfoContract.View {
    /**
     * These three strings are both the value sent as sex by the commit button and the switch cases
     * that updateUI matches against the stored sex.
     */
    private static final String MALE = "1";//1代表是男性
    private static final String FEMALE = "0";//0代表是女性
    private static final String OTHERS = "other";//其他和保密就传other
    /**
     * Filled in initView by casting getActivity(), so the fragment expects to be hosted by a
     * FragmentContainerActivity.
     */
    private FragmentContainerActivity mActivity;

    private EditText etNickName;
    private RadioGroup rgSex;
    private RadioButton rbMale, rbFemale, rbOthers;
    private LinearLayout llBirth;
    private PullDownEditText pdetBirthYear, pdetBirthMonth, pdetBirthDay;
    private PullDownEditText pdetArea, pdetJob, pdetGameType;
    private EditText etAddress;
    private  Button btnCommit;

    private RelativeLayout mProgressBar;
    private  ImageView ivLoading;

    private PersonSafeInfoContract.Presenter mPresenter;

    /**
     * Null until setMemberInfo receives a non-null value; showBindPhoneGift checks it before
     * reading the award and finished flags.
     */
    private  MemberInfo mMemberInfo;//用来显示账户上次填写的信息
    /**
     * Changed only by the sex radio listener, so a user who never touches the group submits MALE.
     */
    private String sex = MALE;//默认传的性别
    /**
     * Captured when the fragment is constructed, so the date picker always opens at that day
     * rather than at a stored birthday.
     */
    private Calendar calendar = Calendar.getInstance();

    private TextView tvReward;
    private Button btnReward;


    /**
     * Area key to area name, filled by setAreaList and read by updateUI; it is added to but never
     * cleared.
     */
    private HashMap<String, String> areaMap = new HashMap<>();//用来取值
    /**
     * Profession key to display value, filled by setJobList and read by updateUI to label the
     * stored profession code.
     */
    private HashMap<String, String> jobMap = new HashMap<>();//用来取值
    /**
     * Key/value items rebuilt by setGameTypeList; the game dialog shows them, and both the dialog
     * callback and updateUI map keys to labels through them.
     */
    ArrayList<DialogItemInfo> favouriteGameArray=new ArrayList<>();//用来取值

    /**
     * Takes no arguments; everything is loaded later through the presenter.
     */
    public static PersonSafeInfoFr newInstance() {
        return new PersonSafeInfoFr();
    }

    /**
     * Area code sent on commit; it comes from the member info in updateUI or from a matching
     * country in onActivityResult, and commit refuses an empty value.
     */
    private String areaKey;

    /**
     * Empty until the presenter delivers data; while empty the job and game fields only show a
     * no-data toast.
     */
    private List<PullDownDataBean.DataBean.ProfessionBean> jobList = new ArrayList<>();
    private List<PullDownDataBean.DataBean.GameTypeBean> gameTypeList = new ArrayList<>();

    /**
     * Both area lists must be non-empty before the area picker opens.
     */
    private List<AreaBean.HotBean> hotAreaList = new ArrayList<>();
    private List<AreaBean.AllBean> allAreaList = new ArrayList<>();

    /**
     * Key of the chosen profession, taken from jobList at the same index as the tapped dialog row.
     */
    private String jobCode;
    /**
     * Comma-joined game keys, for example "2,5"; it starts as "" so transString returns null and
     * the dialog starts with nothing preselected.
     */
    private String favouriteGameStr = "";

    /**
     * Stored as year-month-day with a 1-based, unpadded month and day, for example "1990-3-7";
     * once non-empty the birth row stays disabled.
     */
    private String birthStr;


    /**
     * Kept in fields so each dialog's select callback can dismiss its own dialog.
     */
    private Dialog jobDialog;
    private Dialog gameTypeDialog;

    /**
     * Starts false (read-only); only the commit button flips it.
     */
    private boolean isEditable = false;


    @Override
    public void initView(View view) {
        mActivity = (FragmentContainerActivity) getActivity();
        // Views are found by resource name at run time, so renaming an id in the layout means
        // changing the matching string here.
        etNickName = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_info_nickname"));
        rgSex = (RadioGroup) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rg_person_safe_info_sex"));
        rbMale = (RadioButton) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_male"));
        rbFemale = (RadioButton) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_female"));
        rbOthers = (RadioButton) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_other"));
        llBirth = (LinearLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ll_person_safe_info_birth"));

        pdetBirthYear = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_birth_year"));
        pdetBirthMonth = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_birth_month"));
        pdetBirthDay = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_birth_day"));

        pdetArea = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_area"));
        pdetJob = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_job"));
        pdetGameType = (PullDownEditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_info_game_type"));
        etAddress = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_info_address"));

        mProgressBar = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_loading"));
        ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));

        btnCommit = (Button) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_mail_validate"));

        tvReward = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_info_gift"));
        btnReward = (Button) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_info_gift"));

        // Applies the read-only state; birthStr is still null here, so the birth row simply
        // follows the flag.
        switchByEditable(isEditable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, and its results come back through the set*
        // and show* methods below.
        mPresenter = new PersonSafeInfoPresenter(getActivity(), this);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_info");
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        initView(view);
    }

    @Override
    protected void loadData() {
        // Lazy load guard: the presenter starts only when the base class has marked the fragment
        // both prepared and visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        mPresenter.start();
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void setOnClickEvent() {
        //性别选择事件
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The checked id is compared with ids resolved by name; any other id leaves sex
                // unchanged.
                if(checkedId == EfunResourceUtil.findViewIdByName(mActivity,"rb_person_safe_info_male")) {
                    sex=MALE;
                } else if (checkedId == EfunResourceUtil.findViewIdByName(mActivity,"rb_person_safe_info_female")) {
                    sex=FEMALE;
                } else if(checkedId == EfunResourceUtil.findViewIdByName(mActivity,"rb_person_safe_info_other")) {
                    sex=OTHERS;
                }
            }
        });

        //生日点击事件
        llBirth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog uses the style resolved by name, and its initial date comes from the
                // calendar field.
                DatePickerDialog datePicker =new DatePickerDialog(mActivity, EfunResourceUtil.findStyleIdByName(getActivity(),"dateDialog"), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence +1: picking 7 March 1990 passes
                        // monthOfYear 2 and gives birthStr "1990-3-7".
                        birthStr=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        pdetBirthYear.setNormalText(String.valueOf(year));
                        pdetBirthMonth.setNormalText(String.valueOf(monthOfYear+1));
                        pdetBirthDay.setNormalText(String.valueOf(dayOfMonth));
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        //所在地区点击事件
        pdetArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are needed: an empty hot list alone blocks the picker even when the
                // full list has data.
                if (allAreaList.isEmpty() || hotAreaList.isEmpty()) {
                    EfunToast.showS(getActivity(), EfunResourceUtil.findStringByName(mActivity, "epd_no_data"));
                    return;
                }
                if (getActivity() != null) {
                    // Hides the soft keyboard for whichever view has focus before the full-screen
                    // list is pushed over this page.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    CountryListFragment countryListFragment = new CountryListFragment();
                    countryListFragment.setAllCountryList(allAreaList);
                    countryListFragment.setHotCountryList(hotAreaList);
                    Bundle bundle = new Bundle();
                    // Passed to CountryListFragment through its arguments; this screen stores an
                    // area key, not a dialing code.
                    bundle.putBoolean("isNeedToHideAreaCode", true);
                    countryListFragment.setArguments(bundle);
                    ((FragmentContainerActivity) getActivity()).addFrWithFullScreen(PersonSafeInfoFr.this, countryListFragment,  "", 0);
                }


            }
        });

        //职业点击事件
        pdetJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(jobList.isEmpty()) {
                    EfunToast.showS(getActivity(), EfunResourceUtil.findStringByName(mActivity, "epd_no_data"));
                } else {
                    // jobParams is built in jobList order, so a dialog position indexes both the
                    // label array and jobList.
                    final String[] jobParams=new String[jobList.size()];
                    for(int i=0;i<jobList.size();i++) {
                        jobParams[i]=jobList.get(i).getValue();
                    }
                    jobDialog =DialogUtil.paramListDialog(jobParams, getActivity(), EfunResourceUtil.findColorIdByName(getActivity(),"white"),EfunResourceUtil.findColorIdByName(getActivity(),"white"), EfunResourceUtil.findColorIdByName(getActivity(),"epd_black"), new DialogUtil.OnDialogSelect() {
                        @Override
                        public void onSelect(int position) {
                            // Dismisses first, then shows the chosen label and keeps the matching
                            // key as jobCode.
                            jobDialog.dismiss();
                            pdetJob.setNormalText(jobParams[position]);
                            jobCode=jobList.get(position).getKey();
                            EfunLogUtil.logI(jobCode);
                        }
                    });

                }
            }
        });

        //游戏类型点击事件
        pdetGameType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gameTypeList.isEmpty()) {
                    EfunToast.showS(getActivity(), EfunResourceUtil.findStringByName(mActivity, "epd_no_data"));
                } else {
                    // Preselects the keys held in favouriteGameStr (split by transString); keys
                    // come back through onSelect in keysList.
                    gameTypeDialog=DialogUtil.paramListMultiCheckDialog(getActivity(), favouriteGameArray,transString(favouriteGameStr), new DialogUtil.OnMultiDialogSelect() {
                        @Override
                        public void onSelect(ArrayList<String> keysList) {
                            // A choice must hold 1 to 3 games; zero or more than three shows the
                            // same toast and the dialog stays open, since dismiss runs only in the
                            // else branch.
                            if (keysList.size() == 0) {
                                EfunToast.showS(getActivity(), EfunResourceUtil.findStringByName(mActivity, "epd_collect_error_like_game"));
                            } else if (keysList.size() > 3) {
                                EfunToast.showS(getActivity(), EfunResourceUtil.findStringByName(mActivity, "epd_collect_error_like_game"));
                            } else {
                                //这里需要将id取到并且拼成字符串给到接口
                                gameTypeDialog.dismiss();
                                // Builds the comma-joined key string and, in step, the labels
                                // looked up in favouriteGameArray; picking keys "2" and "5" whose
                                // items read A and B gives keys "2,5" and labels "A,B", and a key
                                // with no matching item adds no label.
                                String keys="";
                                String gameTypes="";
                                for(int i=0;i<keysList.size();i++) {
                                    if(keys.equals("")) {
                                        keys=keysList.get(i);
                                    } else {
                                        keys=keys+","+ keysList.get(i);
                                    }

                                    for(int j=0;j<favouriteGameArray.size();j++) {
                                        if(keysList.get(i).equals(favouriteGameArray.get(j).getKey())) {
                                            if(gameTypes.equals("")) {
                                                gameTypes=favouriteGameArray.get(j).getValue();
                                            } else {
                                                gameTypes=gameTypes+","+ favouriteGameArray.get(j).getValue();
                                            }
                                        }
                                    }
                                }
                                // Only the key string is kept for commit; the labels are shown
                                // only.
                                favouriteGameStr=keys;
                                pdetGameType.setNormalText(gameTypes);
                            }

                        }
                    });
                }
            }
        });

        //保存按钮事件
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In read-only mode a tap only relabels the button to save and unlocks the form
                // below, with no checks.
                if(!isEditable) {//在非编辑状态
                    btnCommit.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_info_save"));
                } else {//在编辑状态
                    // Nickname and address are read but not checked, so either may go out empty.
                    String nickName=etNickName.getText().toString();
                    String address=etAddress.getText().toString();
                    // Checks run in the order birth, area, job, games; the first missing value
                    // shows a toast and returns before isEditable flips, so the form stays
                    // editable.
                    if (TextUtils.isEmpty(birthStr)==true) {
                        EfunToast.showS(mActivity, EfunResourceUtil.findStringIdByName(mActivity, "epd_person_account_info_choose_birth"));
                        return;
                    }

                    if(TextUtils.isEmpty(areaKey)==true) {
                        EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity,"epd_person_safe_account_choose_area"));
                        return;
                    }
                    if(TextUtils.isEmpty(jobCode)==true) {
                        EfunToast.showS(mActivity, EfunResourceUtil.findStringIdByName(mActivity, "epd_person_account_info_choose_occupation"));
                        return;
                    }
                    if(TextUtils.isEmpty(favouriteGameStr)==true) {
                        EfunToast.showS(mActivity, EfunResourceUtil.findStringIdByName(mActivity, "epd_person_account_info_choose_game_type"));
                        return;
                    }
                    // The update is sent and the button goes back to the edit label at once,
                    // without waiting for the presenter's outcome.
                    mPresenter.updateMemberInfo(nickName, sex, birthStr, areaKey, jobCode, favouriteGameStr, address);
                    btnCommit.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_info_edit"));
                }
                // Reached only when no check returned early; flips the mode and applies it to
                // every field.
                isEditable=!isEditable;
                switchByEditable(isEditable);
            }
        });

        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter handles the claim; onGetReward below sets the claimed state on
                // screen.
                mPresenter.rewardGift();
            }
        });
    }

    /**
     * Returns null for "" and otherwise splits on commas; "2,5" gives ["2","5"], and Pattern.split
     * drops trailing empty parts, so ",," gives an empty array.
     */
    private String[] transString(String str) {
        String[] ss=null;
        if(!str.equals("")) {
            Pattern pat=Pattern.compile(",");
            ss=pat.split(str);
        }
        return ss;
    }

    @Override
    public void showLoading() {
        // Skips UI work when the fragment is being removed or no longer has an activity.
        if (isRemoving() == true || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Shows the overlay and plays the loading drawable as a GIF through Glide.
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity,"loading")).asGif().into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() == true || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Hides the overlay and starts a load of an empty string into ivLoading in place of the
        // GIF.
        Glide.with(mActivity).load("").into(ivLoading);
    }



    @Override
    public void setMemberInfo(MemberInfo memberInfo) {
        // A null result is ignored, so any earlier member info stays on screen.
        if(memberInfo == null) {
            return;
        }
        this.mMemberInfo=memberInfo;
        updateUI();
    }

    //初始化UI界面
    private void updateUI() {
        if (isRemoving() == true || getActivity() == null) {
            return;
        }

        // Fills every field from the server result; labels come from the maps, so they need the
        // list callbacks to have run first.
        MemberInfo.ResultBean resultBean = mMemberInfo.getResult();
        //昵称
        etNickName.setText(TextUtils.isEmpty(resultBean.getUsername()) ?
                EfunResourceUtil.findStringByName(mActivity, "epd_person_nick_name_player") : resultBean.getUsername());

        // This local shadows the field; rgSex.check fires the checked-change listener (once
        // setOnClickEvent has registered it), and that is what updates the field. An unknown value
        // falls back to male.
        String sex = resultBean.getSex();
        switch (sex) {
            case MALE:
                rgSex.check(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_male"));
                break;
            case FEMALE:
                rgSex.check(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_female"));
                break;
            case OTHERS:
                rgSex.check(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_other"));
                break;
            default:
                rgSex.check(EfunResourceUtil.findViewIdByName(mActivity, "rb_person_safe_info_male"));
                break;
        }
        //生日
        String birth=resultBean.getBirthdayStr();
        // The stored birthday is split on "-" and expected to hold year, month and day; once
        // shown, the birth row is locked.
        if(TextUtils.isEmpty(birth)==false) {
            //有值才显示
            birthStr=birth;
            String[] births=birth.split("-");
            pdetBirthYear.setNormalText(births[0]);
            pdetBirthMonth.setNormalText(births[1]);
            pdetBirthDay.setNormalText(births[2]);
            llBirth.setEnabled(false);
        }

        //地区
        areaKey=resultBean.getArea();
        // An area key the map does not know gives a null label, while areaKey still keeps the
        // code.
        pdetArea.setNormalText(areaMap.get(areaKey));
        //职业
        pdetJob.setNormalText(jobMap.get(resultBean.getProfession()));
        // jobCode keeps the stored code even when jobMap has no label for it, so commit passes its
        // check.
        jobCode=resultBean.getProfession();
        //游戏类型
        if(!TextUtils.isEmpty(mMemberInfo.getResult().getFavoriteGames()) && !mMemberInfo.getResult().getFavoriteGames().equals("null")) {
            favouriteGameStr=mMemberInfo.getResult().getFavoriteGames();
            String[] keys=transString(favouriteGameStr);
            if(keys != null) {
                // favouriteGameStr is already set at this point, so with more than three keys
                // nothing is shown but the full string is still sent on the next commit.
                if(keys.length == 0) {
                    EfunLogUtil.logI("favouriteGame number is zero!");
                } else if(keys.length > 3){
                    EfunLogUtil.logI("favouriteGame number is over three!");
                } else {
                    String gameTypes = "";
                    for(int i=0;i<keys.length;i++) {
                        for(int j=0;j<favouriteGameArray.size();j++) {
                            if(keys[i].equals(favouriteGameArray.get(j).getKey())) {
                                if(gameTypes.equals("")) {
                                    gameTypes=favouriteGameArray.get(j).getValue();
                                } else {
                                    gameTypes=gameTypes+","+ favouriteGameArray.get(j).getValue();
                                }
                            }
                        }
                    }
                    pdetGameType.setNormalText(gameTypes);
                }
            }

        }


        //居住地址
        etAddress.setText(resultBean.getAddress());
    }

    @Override
    public void setAreaList(AreaBean areaBean) {
        // A null bean resets both lists; a bean with only one list null keeps the earlier value of
        // that list.
        if (areaBean != null) {
            if (areaBean.getHot() != null) {
                hotAreaList = areaBean.getHot();
            }
            if (areaBean.getAll() != null) {
                List<AreaBean.AllBean> tempList = areaBean.getAll();
                // Sorts the received list in place by area name with String.compareTo, which
                // orders by UTF-16 code units and is case-sensitive.
                Collections.sort(tempList, new Comparator<AreaBean.AllBean>() {
                    @Override
                    public int compare(AreaBean.AllBean o1, AreaBean.AllBean o2) {
                        return o1.getAreaName().compareTo(o2.getAreaName());
                    }
                });
                allAreaList = tempList;
            }
        } else {
            hotAreaList = new ArrayList<>();
            allAreaList = new ArrayList<>();
        }

        // Runs on every call, even after a reset, and only adds entries, so keys from earlier
        // calls stay mapped.
        for(AreaBean.AllBean allbean:allAreaList) {
            areaMap.put(allbean.getAreaKey(),allbean.getAreaName());
        }
    }


    @Override
    public void setJobList(List<PullDownDataBean.DataBean.ProfessionBean> professionList) {
        // A null list empties jobList but leaves jobMap as it was.
        if(professionList != null) {
            jobList=professionList;
            for(PullDownDataBean.DataBean.ProfessionBean professionBean:professionList) {
                jobMap.put(professionBean.getKey(),professionBean.getValue());
            }
        } else {
            jobList=new ArrayList<>();
        }
    }

    @Override
    public void setGameTypeList(List<PullDownDataBean.DataBean.GameTypeBean> gameTypeList) {
        if(gameTypeList != null) {
            this.gameTypeList=gameTypeList;
            // The same ArrayList object is cleared and refilled, so anything holding this
            // reference sees the new items; a null list leaves it untouched.
            favouriteGameArray.clear();
            for(PullDownDataBean.DataBean.GameTypeBean gameTypeBean:gameTypeList) {
                DialogItemInfo itemInfo=new DialogItemInfo();
                itemInfo.setKey(gameTypeBean.getKey());
                itemInfo.setValue(gameTypeBean.getValue());
                favouriteGameArray.add(itemInfo);
            }

        } else {
            this.gameTypeList=new ArrayList<>();
        }

    }


    /**
     * 绑定手机有关的接口中奖-判断状态都在该接口里
     * @param giftBean
     */
    @Override
    public void showBindPhoneGift(PersonSafeBindPhoneGiftBean giftBean) {
        if (isRemoving() == true || getActivity() == null) {
            return;
        }
        // The outer check decides whether the activity period is on; inside it the order is:
        // already claimed, then no award text, then award text with a claim button.
        if (CommonUtil.checkMemberGiftStatus(mActivity) == true) {//活动期间
            if (mMemberInfo != null && mMemberInfo.getResult().isIsGetAward() == true) {//已领取
                tvReward.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_info_has_get_reward"));
                btnReward.setVisibility(View.GONE);
            } else {//未领取
                // Empty award text means there is nothing to claim, and the button stays hidden.
                if (TextUtils.isEmpty(giftBean.getResult().getAwardContext()) == true) {//没有中奖
                    tvReward.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
                    btnReward.setVisibility(View.GONE);
                } else {//已中奖
                    tvReward.setText(giftBean.getResult().getAwardContext());
                    // If member info has not arrived yet the button stays hidden, even when an
                    // award exists.
                    if (mMemberInfo != null && mMemberInfo.getResult().isIsFinished() == true) {
                        btnReward.setVisibility(View.VISIBLE);//填写完信息才能领取
                    } else {
                        btnReward.setVisibility(View.GONE);
                    }
                }
            }
        } else {//活动结束
            tvReward.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
            btnReward.setVisibility(View.GONE);
        }
    }


    @Override
    public void onGetReward() {
        // Shows the claimed label and hides the claim button, as showBindPhoneGift does for an
        // already-claimed award.
        tvReward.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_info_has_get_reward"));
        btnReward.setVisibility(View.GONE);
    }

    //控制界面是否能编辑
    public void switchByEditable(boolean editable) {
        // Each radio button is enabled or disabled in turn, rather than the group.
        etNickName.setEnabled(editable);
        for (int i = 0; i < rgSex.getChildCount(); i++) {
            rgSex.getChildAt(i).setEnabled(editable);
        }
        // A known birthday stays locked in both modes; only an empty one follows the editable
        // flag.
        if(!TextUtils.isEmpty(birthStr) == true) {//填写了生日
            llBirth.setEnabled(false);
        } else {
            llBirth.setEnabled(editable);
        }
        pdetArea.setEnabled(editable);
        pdetJob.setEnabled(editable);
        pdetGameType.setEnabled(editable);
        etAddress.setEnabled(editable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must match before data is read.
        if(requestCode==CommonConstants.FragmentReturnCode.REQUEST_COUNTRY_CODE&&resultCode==CommonConstants.FragmentReturnCode.RESULT_COUNTRY_CODE){
            CountryBean countryBean=(CountryBean)data.getSerializableExtra("data");
            if(countryBean!=null){
                pdetArea.setNormalText(countryBean.getCountryName());
                // Matches the picked country by name and area code (countries can share a code).
                // If none does, the label changes but areaKey keeps its earlier value.
                for(AreaBean.AllBean bean:allAreaList){
                    if(bean.getAreaCode().equals(countryBean.getCode())&&bean.getAreaName().equals(countryBean.getCountryName())){
                        areaKey=bean.getAreaKey();
                    }
                }
            }
        }
    }
}
