/*
 * Displays the current user's profile and lets the user open an editor for it. initData takes the
 * profile from the launching intent's "userInfo" extra and hands it to refreshUI, which writes it
 * into the views that initView binds, so initView has to have run first. The edit action starts
 * EditUserInfoActivity for a result, passing the profile. When the editor returns 101, the profile
 * is fetched again from the server and the flag field is set; when it returns 102, only the avatar
 * is reloaded. Leaving by the back icon or the back key sets result 101 if a refetch was
 * triggered, otherwise 100.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.UserInfoDetail;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.view.EditClearItemView;
import cn.elnora.hbzw.szhr.ui.view.TagAdapter;
import cn.elnora.hbzw.szhr.ui.view.TagFlowLayout;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvEdit;

    private TagFlowLayout flowHobby; //兴趣爱好
    private TagFlowLayout flowSelfIntro;//自我标签
    private TagAdapter desAdapter;
    private TagAdapter interestAdapter;

    private CircleImageView ivCircle; //头像
    private EditClearItemView nameView; //姓名
    private EditClearItemView nickNameView;//昵称
    private EditClearItemView accountView;//账号
    private EditClearItemView sexView; //性别
    private EditClearItemView ageView; //年龄
    private EditClearItemView locationView; //常驻地点
    private EditClearItemView jobView; //所在行业

    private EditClearItemView edit_unitname; //工作单位
    private EditClearItemView edit_jobTitle; //职务
    private EditClearItemView edit_unitaddress;//单位地址
    private EditClearItemView edit_unitcontact;//单位联系方式
    private EditClearItemView edit_education;//学历
    private EditClearItemView edit_graduation;//毕业院校
    private TextView edit_idCardAddress; //身份证户籍地
    private EditClearItemView edit_idCardEthnic;//民族
    /**
     * Profile currently shown and handed to the editor; it starts as the intent's copy and is
     * null-checked before editing.
     */
    private UserInfoDetail userInfoDetail;
    /**
     * Becomes true only once the editor has returned 101; both exit paths read it to pick result
     * 101 over 100.
     */
    private boolean flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        flag = false;
        Intent intent = getIntent();
        // The cast needs the extra to hold a UserInfoDetail; refreshUI reads its getters straight
        // away.
        userInfoDetail = (UserInfoDetail) intent.getSerializableExtra("userInfo");
        refreshUI(userInfoDetail);
    }

    /**
     * Looks up the profile by the uuid kept in shared preferences under "uuid", falling back to an
     * empty string when none is stored, and redraws the screen on success.
     */
    private void getUserInfo(){
        //用户信息查询
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        String uuid = SharedPreferencesUtil.getString(GzhApplication.applicationContext,"uuid","");
        bizPara.setUserUuid(uuid);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUserByUUID(req).enqueue(new Callback<BaseRsp<UserInfoDetail>>() {
            @Override
            public void onResponse(Call<BaseRsp<UserInfoDetail>> call, Response<BaseRsp<UserInfoDetail>> response) {
                BaseRsp<UserInfoDetail> body = response.body();
                // Retrofit gives a null body for non-2xx statuses, so that case also ends here as
                // a failure.
                if (body == null) {
                    TipDialog.show("请求失败",WaitDialog.TYPE.ERROR);
                    return;
                }
                // The server message is shown for every parsed reply, as a success tip only when
                // the code is "2000"; an empty or null message shows an empty tip.
                TipDialog.show(TextUtils.isEmpty(body.msg)?"":body.msg,"2000".equals(body.code)? WaitDialog.TYPE.SUCCESS: WaitDialog.TYPE.ERROR);
                if("2000".equals(body.code)){
                    UserInfoDetail data = body.data;
                    // The fetched profile replaces the intent's copy, so a later edit starts from it.
                    userInfoDetail = data;
                    refreshUI(data);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UserInfoDetail>> call, Throwable t) {
                TipDialog.show("请求失败",WaitDialog.TYPE.ERROR);
            }
        });


    }

    /**
     * Writes each profile field into its row, mapping null or empty strings to "", so a null
     * getAge() clears the age row instead of leaving old text. The avatar keeps the current
     * drawable as placeholder while loading and falls back to the default icon on error.
     */
    private void refreshUI(UserInfoDetail userInfoDetail) {
        Glide.with(mContext).load(userInfoDetail.getImgUrl()).error(R.mipmap.icon_avatar_default).placeholder(ivCircle.getDrawable()).into(ivCircle);
        jobView.setText(TextUtils.isEmpty(userInfoDetail.getOccupation()) ? "" : userInfoDetail.getOccupation());
        ageView.setText(TextUtils.isEmpty(userInfoDetail.getAge()) ? "" : userInfoDetail.getAge());
        sexView.setText(TextUtils.isEmpty(userInfoDetail.getSex()) ? "" : userInfoDetail.getSex());
        locationView.setText(TextUtils.isEmpty(userInfoDetail.getAddress()) ? "" : userInfoDetail.getAddress());
        nameView.setText(TextUtils.isEmpty(userInfoDetail.getUserName()) ? "" : userInfoDetail.getUserName());
        nickNameView.setText(TextUtils.isEmpty(userInfoDetail.getNickName()) ? "" : userInfoDetail.getNickName());
        // Phone is passed through without the empty check the other rows use.
        accountView.setText(userInfoDetail.getPhone());
        edit_unitname.setText(TextUtils.isEmpty(userInfoDetail.getUnitName())?"":userInfoDetail.getUnitName());
        edit_jobTitle.setText(TextUtils.isEmpty(userInfoDetail.getJobTitle())?"":userInfoDetail.getJobTitle());
        edit_unitaddress.setText(TextUtils.isEmpty(userInfoDetail.getUnitAddress())?"":userInfoDetail.getUnitAddress());
        edit_unitcontact.setText(TextUtils.isEmpty(userInfoDetail.getUnitLinkPhone())?"":userInfoDetail.getUnitLinkPhone());
        edit_education.setText(TextUtils.isEmpty(userInfoDetail.getEducation())?"":userInfoDetail.getEducation());
        edit_graduation.setText(TextUtils.isEmpty(userInfoDetail.getSchool())?"":userInfoDetail.getSchool());
        // Ethnic group and ID-card address show the fixed text "暂无" rather than an empty string
        // when missing.
        edit_idCardEthnic.setText(TextUtils.isEmpty(userInfoDetail.getIdCardEthnic())?"暂无":userInfoDetail.getIdCardEthnic());
        edit_idCardAddress.setText(TextUtils.isEmpty(userInfoDetail.getIdCardAddress())?"暂无":userInfoDetail.getIdCardAddress());

    }


    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        tvEdit = findViewById(R.id.tvEdit);
        // The activity itself is registered as listener for both views, and singleClick handles
        // their ids.
        tvEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        flowHobby = findViewById(R.id.flowHobby);
        // Both tag flows are display-only on this screen.
        flowHobby.setCanSelect(false);
        flowSelfIntro = findViewById(R.id.flowSelfIntro);
        flowSelfIntro.setCanSelect(false);

        ivCircle = findViewById(R.id.ivCircle);
        nickNameView = findViewById(R.id.edit_nickname);
        accountView = findViewById(R.id.edit_account);
        nameView = findViewById(R.id.edit_name);
        sexView = findViewById(R.id.edit_sex);
        ageView = findViewById(R.id.edit_age);
        locationView = findViewById(R.id.edit_location);
        jobView = findViewById(R.id.edit_job);

        edit_unitname = findViewById(R.id.edit_unitname);
        edit_jobTitle = findViewById(R.id.edit_jobTitle);
        edit_unitaddress= findViewById(R.id.edit_unitaddress);
        edit_unitcontact= findViewById(R.id.edit_unitcontact);
        edit_education= findViewById(R.id.edit_education);
        edit_graduation= findViewById(R.id.edit_graduation);
        edit_idCardEthnic= findViewById(R.id.edit_idCardEthnic);
        edit_idCardAddress = findViewById(R.id.edit_idCardAddress);

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Same result choice as onBackPressed, so either way out reports whether a refetch
                // happened.
                setResult(flag?101:100);
                finish();
                break;
            case R.id.tvEdit:
                // Editing proceeds only when checkLoginInfo() returns false and a profile is
                // loaded; request code 99 is what onActivityResult matches.
                if (!checkLoginInfo()) {
                    if(userInfoDetail == null){
                        return;
                    }
                    Intent intent = new Intent(this, EditUserInfoActivity.class);
                    intent.putExtra("data",userInfoDetail);
                    startActivityForResult(intent, 99);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(flag?101:100);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 is handled. A result of 101 marks the flag and refetches the whole
        // profile. A result of 102 reloads just the avatar from the "url" extra, with no server
        // call. Any other result code leaves the screen unchanged.
        if(requestCode == 99 && resultCode == 101){
            flag = true;
            getUserInfo();
        }else if(requestCode == 99 && resultCode == 102){
            String imgUrl = data.getStringExtra("url");
            Glide.with(mContext).load(imgUrl).error(R.mipmap.icon_avatar_default).placeholder(ivCircle.getDrawable()).into(ivCircle);
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
