/*
 * Shows the signed-in user's profile tab: avatar, nickname, phone, a real-name badge and a
 * server-supplied app list, and routes taps to profile, about, settings and app pages. Loading
 * runs through initFirstTime when onHiddenChanged reports the fragment shown while isInit is
 * false. It calls initUser, whose reply fills userInfoDetail, uscUser and myApps, caches them in
 * shared preferences and redraws through refreshUI. Bus events from other screens rerun initUser
 * or swap the avatar. A face-check app goes through goFaceWithResult, onActivityResult, updateFace
 * and then getNewUrl, which reads the clickToWebApp saved in the first step.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.MineUserData;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.data.UserInfoDetail;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.adapter.MineAppAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.dialog.UICallBack;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.setting.SystemSettingActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TrackingUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    private MainActivity mParent;

    private LinearLayout llUserInfo;
    private CircleImageView ivCircle;
    private TextView tvUserName;
    private TextView tvAccountNum;
    private TextView tvAccount;
    private ImageView ivArrow;

    private TextView tvAboutTitle;
    private RelativeLayout rlAbout;
    private RelativeLayout rlSetting;
    private RelativeLayout rlTest;
    private RecyclerView rvMyApp;
    private MineAppAdapter mineAppAdapter;

    private ImageView ivUserLevel;

    /**
     * Profile detail from the last "2000" initUser reply; may be null, and is handed to
     * UserInfoActivity as is.
     */
    private UserInfoDetail userInfoDetail;
    /**
     * Account record from the same reply; its level and id card choose the badge in refreshUI.
     */
    private UserInfo uscUser;

    /**
     * Set true only after a "2000" reply. It is cleared in initView and after a profile-edit
     * return, so the next show reloads.
     */
    private boolean isInit;

    /**
     * App groups from the reply; only the first group's list is shown.
     */
    private List<GzhAppGroup> myApps;

    /**
     * Holds the last tip dialog; each showNameDialog or showFaceDialog call replaces it with a new
     * one.
     */
    private CertifateTipDialog commenTipDialog;


    /**
     * Left empty: messages reaching the base handler are ignored here.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Subscribes to four bus channels with this fragment as lifecycle owner, so LiveData stops
     * delivering to these observers once the fragment is destroyed.
     */
    @Override
    protected void initData() {

        LiveDataBus.get()
                .with("editUserInfo", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // Only a true value reloads the user; false is ignored.
                        if (aBoolean) {
                            initUser();
                        }
                    }
                });

        LiveDataBus.get()
                .with("certification", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            initUser();
                        }
                    }
                });

        LiveDataBus.get()
                .with("uploadAvatar", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String imageUrl) {
                        // An empty URL is ignored, so the current avatar stays.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // userInfoDetail is set only by a "2000" initUser reply. Before that
                            // reply, or without a user detail in it, only the image is shown.
                            if (userInfoDetail != null) {
                                userInfoDetail.setImgUrl(imageUrl);
                            }
                            // A detached fragment has no context, and Glide needs one to load.
                            if (getContext() != null) {
                                // The current drawable is the placeholder, so the old avatar stays
                                // visible until the new one loads; a failed load falls back to the
                                // default icon.
                                Glide.with(getContext()).load(imageUrl).error(R.mipmap.icon_avatar_default)
                                        .placeholder(ivCircle.getDrawable())
                                        .into(ivCircle);
                            }
                        }
                    }
                });

        LiveDataBus.get()
                .with("modifyPhone", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            initUser();
                        }
                    }
                });
    }

    /**
     * With no stored uuid, the header is first reset to the signed-out look. The wait dialog and
     * initUser still run, and the request then carries an empty user uuid.
     */
    private void initFirstTime() {

        String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", "");

        if(TextUtils.isEmpty(uuid)){
            ivCircle.setImageResource(R.mipmap.icon_avatar_default);
            // Resource id 0 clears the badge image.
            ivUserLevel.setImageResource(0);

            tvUserName.setText("登录/注册");
        }


        // This dialog is dismissed explicitly only in the "2000" branch of initUser; the other
        // branches show a TipDialog instead.
        WaitDialog.show(R.string.waiting);
        initUser();
    }

    /**
     * Posts the stored uuid and branches on the reply code. "2000" stores and shows the data,
     * "9000" means the session expired and opens login, and any other code, an empty body, an HTTP
     * error or a network failure shows an error tip.
     */
    private void initUser(){
        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext,"uuid",""));
        req.setBizPara(para);


        RetrofitManager.getInstance().getService().initUser(req).enqueue(new Callback<BaseRsp<MineUserData>>() {
            @Override
            public void onResponse(Call<BaseRsp<MineUserData>> call, Response<BaseRsp<MineUserData>> response) {
                if(response.isSuccessful()){
                    BaseRsp<MineUserData> rsp = response.body();

                    if(rsp!=null){
                        if("2000".equals(rsp.code)){
                            WaitDialog.dismiss();
                            // Assigned even when null, which makes refreshUI skip the nickname,
                            // phone and avatar.
                            userInfoDetail = rsp.data.getUscUserInfo2();
                            if(userInfoDetail != null) {

                                // Null or empty values are stored as "", so later reads of these
                                // keys get "" rather than null; e.g. a null imgUrl stores "".
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_avatar",TextUtils.isEmpty(userInfoDetail.getImgUrl())?"":userInfoDetail.getImgUrl());
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"nickName",TextUtils.isEmpty(userInfoDetail.getNickName())?"":userInfoDetail.getNickName());
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"account",!TextUtils.isEmpty(userInfoDetail.getAccount())?userInfoDetail.getAccount():"");
                            }

                            uscUser = rsp.data.getUscUser();
                            if(uscUser!=null) {

                                // Unlike the keys above, these are stored exactly as returned.
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_level",uscUser.getLevel());
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_name",uscUser.getName());
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_idcard",uscUser.getIdCard());
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_phone",uscUser.getPhone());
                            }
                            myApps = rsp.data.getMyApps();
                            // Runs after all three fields are set, because refreshUI reads only
                            // the fields.
                            refreshUI();

                            // Marks the tab loaded, so later shows skip the reload.
                            isInit = true;
                        }else if("9000".equals(rsp.code)){
                            // isInit stays false here, so the next time the tab is shown it
                            // retries.
                            TipDialog.show(TextUtils.isEmpty(rsp.msg)?"身份信息过期，请重新登陆":rsp.msg);
                            Intent intent = new Intent(getContext(), GzhLoginActivity.class);
                            startActivity(intent);
                        }else{
                            TipDialog.show(!TextUtils.isEmpty(rsp.msg)?rsp.msg:"请求失败，请重试",WaitDialog.TYPE.ERROR);
                        }

                    }else {
                        TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                    }

                }else{
                    TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<MineUserData>> call, Throwable t) {
                TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Returns early when detached. Badge rule: level "3" shows the real-name icon unless the id
     * card is empty or the literal text "null". Any other level shows the no-real-name icon only
     * for "1". E.g. level "3" with id card "null" gives no-real-name, level "2" gives real-name,
     * and a null level gives real-name.
     */
    private void refreshUI() {

        if (getContext() == null) {
            return;
        }
        if(userInfoDetail!=null) {
            tvAccountNum.setText(userInfoDetail.getPhone());

            Glide.with(getContext()).load(userInfoDetail.getImgUrl()).error(R.mipmap.icon_avatar_default)
                    .placeholder(ivCircle.getDrawable())
                    .into(ivCircle);

            tvUserName.setText(userInfoDetail.getNickName());
        }
        // The null check covers a call before initView has bound the badge.
        if(ivUserLevel!=null&&uscUser!=null){
            if("3".equals(uscUser.getLevel())){
                if(TextUtils.isEmpty(uscUser.getIdCard())||"null".equals(uscUser.getIdCard())){
                    ivUserLevel.setImageResource(R.mipmap.icon_user_no_real_name);
                }else{
                    ivUserLevel.setImageResource(R.mipmap.icon_user_real_name);
                }
            }else{
                ivUserLevel.setImageResource(!"1".equals(uscUser.getLevel()) ? R.mipmap.icon_user_real_name
                        : R.mipmap.icon_user_no_real_name);
            }
        }
        // A null or empty list leaves the adapter with the items it already had.
        if(myApps!=null&&myApps.size()>0){
            mineAppAdapter.setNewInstance(myApps.get(0).getList());
        }
    }

    /**
     * Binds the views and registers this fragment as their click listener; the ids it acts on are
     * matched in singleClick.
     */
    @Override
    protected void initView() {
        mParent = (MainActivity) getActivity();
        ivCircle = rootView.findViewById(R.id.ivCircle);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        tvAccountNum = rootView.findViewById(R.id.tvAccountNum);
        tvAccount = rootView.findViewById(R.id.tvAccount);
        ivArrow = rootView.findViewById(R.id.ivArrow);
        ivArrow.setOnClickListener(this);

        rlAbout = rootView.findViewById(R.id.rlAbout);
        rlSetting = rootView.findViewById(R.id.rlSetting);
        rlTest = rootView.findViewById(R.id.rlTest);


        llUserInfo = rootView.findViewById(R.id.llUserInfo);
        llUserInfo.setOnClickListener(this);
        ivCircle.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlTest.setOnClickListener(this);
        tvAccountNum.setOnClickListener(this);
        tvAccount.setOnClickListener(this);

        tvAboutTitle = rootView.findViewById(R.id.tvAboutTitle);
        // The title is built at runtime from the app name resource.
        tvAboutTitle.setText("关于" + getContext().getString(R.string.app_name));


        ivUserLevel = rootView.findViewById(R.id.ivUserLevel);
        // The badge stays blank until refreshUI sets it from uscUser.
        ivUserLevel.setImageDrawable(null);

        rvMyApp = rootView.findViewById(R.id.rvMyApp);
        rvMyApp.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mineAppAdapter = new MineAppAdapter();
        // Item taps continue only when checkLoginInfo returns false.
        mineAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                GzhAppItem app = mineAppAdapter.getData().get(i);
                if(!checkLoginInfo()){
                    // "03": built-in pages, chosen by the app's uuid
                    if("03".equals(app.getJoinType())){
                        // Each built-in page is picked by an exact uuid match; an "03" item with
                        // any other uuid does nothing.
                        if("5bb72b66-412e-11ec-82ab-fa163e9287c5".equals(app.getUuid())){
                            Intent intent = new Intent(getContext(), CertificationActivity.class);
                            intent.putExtra("title",app.getName());
                            startActivity(intent);
                        }else if("8a0bf352-412e-11ec-82ab-fa163e9287c5".equals(app.getUuid())){
                            Intent intent = new Intent(getContext(), HelpActivity.class);
                            intent.putExtra("title",app.getName());
                            startActivity(intent);
                        }else if("93db32da-412e-11ec-82ab-fa163e9287c5".equals(app.getUuid())){
                            Intent intent = new Intent(getContext(), FeedBackActivity.class);
                            intent.putExtra("title",app.getName());
                            startActivity(intent);
                        }
                    }else{
                        // Other join types go to TrackingUtils, with this fragment as the
                        // UICallBack whose methods below it can invoke.
                        TrackingUtils.dealWithAppItem(app,getContext(), MineFragment.this);
                    }
                }

            }
        });
        rvMyApp.setAdapter(mineAppAdapter);

        // Starts unloaded so the first show triggers initFirstTime.
        isInit = false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Each target runs only when checkLoginInfo returns false. The five profile views open
     * UserInfoActivity with the current userInfoDetail, which is null before the first successful
     * load.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {

            case R.id.ivCircle:
            case R.id.llUserInfo:
            case R.id.tvAccountNum:
            case R.id.tvAccount:
            case R.id.ivArrow:
                if (!checkLoginInfo()) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    intent.putExtra("userInfo", userInfoDetail);
                    // Request code 99 is matched in onActivityResult to reload after a profile
                    // edit.
                    startActivityForResult(intent, 99);
                }
                break;

            case R.id.rlAbout:
                if (!checkLoginInfo()) {
                    startActivity(new Intent(getContext(), AboutGzhActivity.class));
                }
                break;
            case R.id.rlSetting:
                if (!checkLoginInfo()) {
                    startActivity(new Intent(getContext(), SystemSettingActivity.class));
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 acts: 99 reloads the user and 98 sends the face image. Other pairs
        // are ignored.
        if (requestCode == 99 && resultCode == 101) {
            //从个人信息返回

            isInit = false;
            // isInit is cleared first, so a failed reload still leaves the tab reloading on its
            // next show.
            initUser();

        }else if (requestCode == 98 && resultCode == 101) {
            // The face image path is read from shared preferences under this key; an empty value
            // is treated as a failed recognition.
            String imagePath = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if(!TextUtils.isEmpty(imagePath)){

                updateFace(imagePath);
            }else{
                TipDialog.show("识别失败",WaitDialog.TYPE.ERROR);
            }
        }
    }

    //未实名认证提示弹窗
    @Override
    public void showNameDialog() {

        // The dialog reports the user's choice back through getString, since this fragment is its
        // listener.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    //未人脸认证提示弹窗
    @Override
    public void showFaceDialog() {
        // Same dialog as showNameDialog, with face-check wording.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void goFaceWithResult(GzhAppItem app) {
        // The item is kept so getNewUrl can build its address after the face match, which returns
        // here as request 98.
        clickToWebApp = app;
        Intent intent = new Intent(getContext(), FaceHomeActivity.class);
        startActivityForResult(intent, 98);
    }

    /**
     * Sends the uuid and image path. On "2000" the data value "SUCCESS" means a pass. The server
     * message is shown when present, otherwise a default for the outcome; e.g. data "FAIL" with an
     * empty msg shows 认证失败 as an error.
     */
    private void updateFace(String imagePath){

        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext,"uuid",""));
        para.setFaceImage(imagePath);
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {

                    BaseRsp rsp = response.body();

                    if ("2000".equals(rsp.code)) {
                        boolean isSuccess = "SUCCESS".equals(rsp.data);
                        String message = TextUtils.isEmpty(rsp.msg) ? isSuccess?"认证成功":"认证失败" : rsp.msg;
                        TipDialog.show(message, isSuccess?WaitDialog.TYPE.SUCCESS:WaitDialog.TYPE.ERROR);
                        if(isSuccess){
                            // Only a passed match goes on to open the app page.
                            getNewUrl();
                        }
                    }else {
                        TipDialog.show(rsp.msg,WaitDialog.TYPE.ERROR);
                    }
                }else{
                    TipDialog.show("认证失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败",WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * Set by goFaceWithResult and read by getNewUrl; it must be set before a face result arrives.
     */
    private GzhAppItem clickToWebApp;
    /**
     * Builds the authorisation URL from the stored token, the item's client id and secret, and its
     * URL-encoded address as redirect_uri. It then opens MineToWebActivity with the item's name as
     * title. Only the redirect address is encoded.
     */
    private void getNewUrl(){

        String token = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "token", "");
        String url = "https://oauth2.portal.example/oauth2/auth4page/code4H5?user_token=" + token
                + "&client_id=" + clickToWebApp.getClientId()
                + "&client_secret=" + clickToWebApp.getClientSecret()
                + "&redirect_uri=" + URLEncoder.encode(clickToWebApp.getUrl());

        Intent intent = new Intent(getContext(), MineToWebActivity.class);
        intent.putExtra("title", clickToWebApp.getName());
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * The value "a" from the tip dialog opens certification; any other value is ignored.
     */
    @Override
    public void getString(String msg) {
        if("a".equals(msg)){
            startActivity(new Intent(getContext(), CertificationActivity.class));

        }
    }

    /**
     * Loads only when the tab becomes visible and has no successful load yet; hiding it, or
     * showing it again after a load, does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isInit&&!hidden){
            initFirstTime();
        }
    }
}
