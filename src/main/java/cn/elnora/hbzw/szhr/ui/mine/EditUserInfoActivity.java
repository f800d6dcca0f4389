/*
 * Lets the user edit their profile. The profile passed in the launching intent fills the text rows
 * and picker rows. Three wheel pickers (gender, province-city-district, age) write the chosen
 * value back into their row, and the save button gathers every row into one request to the user
 * update service. A new avatar takes its own path: the photo dialog calls byCamera or byAlbum, the
 * picked media reaches handleMsg as message 0, handleMsg resolves a local file and calls
 * uploadFile, and a successful upload chains to modifyAvatar. The fields avatarMedia, avatarPath,
 * avatarUrl and isAvatarChange carry that state between steps, and leaving reports avatarUrl with
 * result 102 if the avatar changed, otherwise 100.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.InterestBean;
import cn.elnora.hbzw.szhr.data.JsonBean;
import cn.elnora.hbzw.szhr.data.NewMo;
import cn.elnora.hbzw.szhr.data.UpdateUser;
import cn.elnora.hbzw.szhr.data.UpdateUserInfo;
import cn.elnora.hbzw.szhr.data.UploadBase64Rsp;
import cn.elnora.hbzw.szhr.data.UserInfoDetail;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.dialog.PhotoPickDialog;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.view.EditClearItemView;
import cn.elnora.hbzw.szhr.ui.view.ItemTurnView;
import cn.elnora.hbzw.szhr.ui.view.TagAdapter;
import cn.elnora.hbzw.szhr.ui.view.TagFlowLayout;
import cn.elnora.hbzw.szhr.utils.AndroidBug5497Workaround;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.DataUtils;
import cn.elnora.hbzw.szhr.utils.GetJsonDataUtil;
import cn.elnora.hbzw.szhr.utils.GlideEngine;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑个人资料页面
 */
public class EditUserInfoActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay {
    /**
     * Codes read by handleMsg. Message 0, sent after a photo is picked, is a separate
     * avatar-upload code and does not collide with these values, which start at 1.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    private ImageView ivBack;
    private CircleImageView ivCircleHead;
    private LinearLayout llRoot;
    private LinearLayout llChangeHead;
    private TagFlowLayout flowHobby;          // 兴趣爱好
    private TagFlowLayout flowSelfIntro;      // 自我介绍
    private TagAdapter<InterestBean> interestAdapter;
    private TagAdapter<InterestBean> desAdapter;
    /**
     * These two lists and the two tag adapters below are declared for the hobby and self-intro
     * flows, but no method in this class fills or reads them.
     */
    private List<String> hobbys;            // 兴趣爱好数据
    private List<String> intros;            // 自我介绍数据
    private List<InterestBean> localHobbys;
    private List<InterestBean> localIntros;
    /**
     * Static, so it belongs to the class, not to one screen. Once MSG_LOAD_SUCCESS sets it to
     * true, it stays true for every later instance in the same process.
     */
    private static boolean isLoaded = false;
    private TextView tvSave;
    private EditClearItemView nickNameView;
    private EditClearItemView nameView;
    private EditClearItemView jobView;
    /**
     * Work and education rows. refreshUI fills them from the profile, and uploadUserInfo reads
     * them back into UpdateUserInfo.
     */
    private EditClearItemView edit_unitname,edit_jobTitle,edit_unitaddress,edit_unitcontact,edit_education,edit_graduation;
    private ItemTurnView locationView;
    private ItemTurnView sexView;
    private ItemTurnView ageView;
    private EditClearItemView accountView;
    /**
     * Created on the first avatar tap and reused on later taps.
     */
    private PhotoPickDialog photoPickDialog;

    /**
     * The area and age pickers are built lazily once and then reused. The gender picker is rebuilt
     * on every open.
     */
    private OptionsPickerView pvOptions;
    private OptionsPickerView pvGender;
    private OptionsPickerView agePicker;

    /**
     * Background parser for the area data, started by the MSG_LOAD_DATA case. It is kept in a
     * field so that case starts at most one thread.
     */
    private Thread thread;

    /**
     * The local image file to upload. handleMsg case 0 resolves it from avatarMedia, and
     * uploadFile reads it.
     */
    private String avatarPath;
    /**
     * The remote URL returned by uploadFile. modifyAvatar sends it to the server, and both back
     * paths return it under the "url" extra. It stays null until an upload succeeds.
     */
    private String avatarUrl;
    private LocalMedia avatarMedia;
    private List<LocalMedia> selectMedia;
    /**
     * Set to true only after modifyAvatar succeeds and its success tip closes. It decides whether
     * the result code sent back is 102 or 100.
     */
    private boolean isAvatarChange = false;
    private UserInfoDetail userInfoDetail;
    //省市数据
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items by index. options2Items.get(i) holds the city names of province i,
     * and options3Items.get(i).get(c) holds the districts of city c in that province. The picker
     * links its wheels through these indexes, so all three lists must stay aligned.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Picker index 0, 1 and 2 map to 男, 女 and 保密, in the order initData adds them.
     */
    private List<JsonBean> genderItem = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initData() {
        // Loads the local hobby and intro option lists.
        localHobbys = DataUtils.getInterestData();
        localIntros = DataUtils.getIntrosData();
        // Parses the area data synchronously here, so the area picker already has its lists when
        // it is first opened.
        initJsonData();
        genderItem.add(new JsonBean("男"));
        genderItem.add(new JsonBean("女"));
        genderItem.add(new JsonBean("保密"));
        // The profile must arrive as the serializable extra "data". refreshUI dereferences it at
        // once, so a missing extra ends in a NullPointerException. It reads the view fields, so it
        // also relies on initView having already bound them.
        userInfoDetail = (UserInfoDetail) getIntent().getSerializableExtra("data");
        refreshUI(userInfoDetail);
    }

    private void refreshUI(UserInfoDetail data) {
        // Copies each profile field into its row. Empty or null text becomes "", and sex falls
        // back to 保密. Nickname, phone and age are passed through unchanged.
        Log.e("EditUser", "data--" + data.toString());
        nickNameView.setText(data.getNickName());
        nameView.setText(TextUtils.isEmpty(data.getUserName()) ? "" : data.getUserName());
        accountView.setText(data.getPhone());
        sexView.setContent(TextUtils.isEmpty(data.getSex()) ? "保密" : data.getSex());
        locationView.setContent(TextUtils.isEmpty(data.getAddress()) ? "" : data.getAddress());
        jobView.setText(TextUtils.isEmpty(data.getOccupation()) ? "" : data.getOccupation());
        ageView.setContent(data.getAge());

        // The current drawable serves as the placeholder, so the old picture stays visible until
        // the new one loads. A failed load shows the default avatar.
        Glide.with(this.mContext)
                .load(data.getImgUrl())
                .error(R.mipmap.icon_avatar_default)
                .placeholder(this.ivCircleHead.getDrawable())
                .into(this.ivCircleHead);

        edit_unitname.setText(TextUtils.isEmpty(data.getUnitName()) ? "" : data.getUnitName());
        edit_jobTitle.setText(TextUtils.isEmpty(data.getJobTitle()) ? "" : data.getJobTitle());
        edit_unitaddress.setText(TextUtils.isEmpty(data.getUnitAddress()) ? "" : data.getUnitAddress());
        edit_unitcontact.setText(TextUtils.isEmpty(data.getUnitLinkPhone()) ? "" : data.getUnitLinkPhone());
        edit_education.setText(TextUtils.isEmpty(data.getEducation()) ? "" : data.getEducation());
        edit_graduation.setText(TextUtils.isEmpty(data.getSchool()) ? "" : data.getSchool());
    }

    @Override
    protected void initView() {
        // White status bar with dark icons, to match the white page.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        this.ivBack = this.findViewById(R.id.ivBack);
        this.ivBack.setOnClickListener(this);
        AndroidBug5497Workaround.assistActivity(this);
        llRoot = this.findViewById(R.id.llRoot);
        ivCircleHead = findViewById(R.id.ivCircleHead);
        // The root layout gets the click listener only so that background taps are taken in;
        // singleClick does nothing for it.
        llRoot.setOnClickListener(this);
        llChangeHead = findViewById(R.id.llChangeHead);
        llChangeHead.setOnClickListener(this);
        flowHobby = this.findViewById(R.id.flowHobby);
        // Both tag flows allow selection.
        flowHobby.setCanSelect(true);
        flowSelfIntro = this.findViewById(R.id.flowSelfIntro);
        flowSelfIntro.setCanSelect(true);

        tvSave = this.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        nickNameView = findViewById(R.id.edit_nickname);
        accountView = findViewById(R.id.edit_account);
        jobView = findViewById(R.id.edit_occupation);
        nameView = findViewById(R.id.edit_name);
        ageView = findViewById(R.id.turn_age);
        sexView = findViewById(R.id.turn_sex);

        locationView = findViewById(R.id.turn_habitation);

        edit_unitname = findViewById(R.id.edit_unitname);
        edit_jobTitle = findViewById(R.id.edit_jobTitle);
        edit_unitaddress = findViewById(R.id.edit_unitaddress);
        edit_unitcontact = findViewById(R.id.edit_unitcontact);
        edit_education = findViewById(R.id.edit_education);
        edit_graduation = findViewById(R.id.edit_graduation);
        // Each row opens its own wheel picker. The picked text is shown in the row, and
        // uploadUserInfo later reads it back through getContent.
        sexView.setClickListener(v -> {
            showGenderPicker();
        });
        locationView.setClickListener(v -> {
            showAreaPicker();
        });
        ageView.setClickListener(v -> {
            initAgePicker();
        });

        // Starts each screen with no avatar change, so leaving without an upload returns result
        // 100.
        isAvatarChange = false;
    }


    private String getTime(Date date) {
        // Formats a date as yyyy-MM-dd. For example, a date in early March 2020 gives
        // "2020-03-05".
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Builds a new picker on each call. The listener maps the first wheel index into genderItem,
     * and an empty list yields "".
     */
    private void showGenderPicker() {

        //性别选择器
        pvGender = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String opt1tx = genderItem.size() > 0 ? genderItem.get(options1).getPickerViewText() : "";
            sexView.setContent(opt1tx);
        })
                .setTitleSize(20)//标题大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))//确定按钮文字颜色
                .setCancelColor(mContext.getResources().getColor(R.color.color_333333))//取消按钮文字颜色
                .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))//标题背景颜色
                .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))//滚轮背景颜色
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleText("")
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(18)//滚轮文字大小
                .isDialog(false)
                .build();

        pvGender.setPicker(genderItem);//添加数据源
        pvGender.show();

    }

    /**
     * Built only on the first call. Later calls just show the same picker again, which keeps the
     * last wheel positions.
     */
    private void showAreaPicker() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Joins the three levels with "-". For example, indexes (0, 1, 2) give
                    // options1Items[0] + "-" + options2Items[0][1] + "-" + options3Items[0][1][2].
                    // A city with no districts yields a trailing empty part, such as
                    // "Province-City-".
                    String opt1tx = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                    String opt2tx = options2Items.size() > 0
                            && options2Items.get(options1).size() > 0 ?
                            options2Items.get(options1).get(options2) : "";
                    String opt3tx = options2Items.size() > 0
                            && options3Items.get(options1).size() > 0
                            && options3Items.get(options1).get(options2).size() > 0 ?
                            options3Items.get(options1).get(options2).get(options3) : "";
                    String tx = opt1tx + "-" + opt2tx + "-" + opt3tx;
                    locationView.setContent(tx);
                }
            }).setTitleSize(20)//标题大小
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))//确定按钮文字颜色
                    .setCancelColor(mContext.getResources().getColor(R.color.color_333333))//取消按钮文字颜色
                    .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))//标题背景颜色
                    .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))//滚轮背景颜色
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确认")//确认按钮文字
                    .setTitleText("")
                    .setDividerColor(Color.BLACK)//设置分割线的颜色
                    .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .isDialog(false)
                    .build();

            // The three-list setPicker links the wheels, so changing the province reloads its
            // cities and changing the city reloads its districts.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        }

        pvOptions.show();

    }

    /**
     * Reads province.json from assets and turns the province list into the two nested name lists.
     * It appends to options2Items and options3Items without clearing them first.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Copies the district names so that each city has its own list. The picker's third
                // wheel reads these lists by [province][city].
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // Sent once the lists are built. handleMsg sets isLoaded when the message arrives.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Converts each element of the top-level JSON array into a JsonBean, by serialising the
     * element back to text for Gson. Any exception stops the loop, posts MSG_LOAD_FAILED and
     * returns what was parsed so far. For example, if the second of three elements fails, the list
     * holds only the first.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * The picker is built once. The listener calls DataUtils.getAgeList again on each selection to
     * map the wheel index to its text.
     */
    private void initAgePicker() {
        if (agePicker == null) {
            agePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                String opt1tx = DataUtils.getAgeList().size() > 0 ? DataUtils.getAgeList().get(options1).getPickerViewText() : "";

                ageView.setContent(opt1tx);
            }).setTitleSize(20)//标题大小
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))//确定按钮文字颜色
                    .setCancelColor(mContext.getResources().getColor(R.color.color_333333))//取消按钮文字颜色
                    .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))//标题背景颜色
                    .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))//滚轮背景颜色
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确认")//确认按钮文字
                    .setTitleText("")
                    .setDividerColor(Color.BLACK)//设置分割线的颜色
                    .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .isDialog(false)
                    .build();

            agePicker.setPicker(DataUtils.getAgeList());//添加数据源
        }

        agePicker.show();
    }

    @Override
    protected void handleMsg(Message message) {
        switch (message.what) {
            // Runs after byCamera or byAlbum stores avatarMedia. It picks the file to upload in
            // this order: the cropped path if cropped but not compressed, the compressed path if
            // compressed, otherwise the Android Q copy path, or the original path when that copy
            // path is empty.
            case 0:
                // 取得所选头像的本地路径后上传
                WaitDialog.show(R.string.waiting);
                if (avatarMedia.isCut() && !avatarMedia.isCompressed()) {
                    avatarPath = avatarMedia.getCutPath();
                } else if (avatarMedia.isCompressed() || (avatarMedia.isCut() && avatarMedia.isCompressed())) {
                    avatarPath = avatarMedia.getCompressPath();
                } else {
                    avatarPath = TextUtils.isEmpty(avatarMedia.getAndroidQToPath()) ? avatarMedia.getPath() : avatarMedia.getAndroidQToPath();
                }
                // If the chosen path is empty or is a content URI, the media's real path is used
                // instead.
                if (TextUtils.isEmpty(avatarPath) || avatarPath.contains("content://")) {
                    avatarPath = avatarMedia.getRealPath();
                }
                if (avatarPath.contains("content://")) {
                    avatarPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(avatarPath));
                }
                uploadFile();
                break;
            case MSG_LOAD_DATA:
                // Guards against a second parsing thread if this message arrives more than once.
                if (thread == null) {//如果已创建就不再重新创建子线程了
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 子线程中解析省市区数据
                            initJsonData();
                        }
                    });
                    thread.start();
                }

                break;
            case MSG_LOAD_SUCCESS:
                isLoaded = true;
                break;

            // A parse failure changes no state, so isLoaded stays as it was.
            case MSG_LOAD_FAILED:
                break;
        }
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.llChangeHead:
                // Hides the keyboard before the photo dialog covers the form.
                hideSoftInput();
                if (null == photoPickDialog) {
                    photoPickDialog = new PhotoPickDialog(this.mContext);
                }
                // Registers this activity as the dialog's callback, so the dialog's choice calls
                // byCamera or byAlbum.
                photoPickDialog.setiGetPhotoWay(this);
                photoPickDialog.show();
                break;
            case R.id.llRoot:
                break;
            case R.id.ivBack:
                // Same result as onBackPressed. The "url" extra is null unless an avatar upload
                // succeeded.
                Intent intent = new Intent();
                intent.putExtra("url", avatarUrl);
                setResult(isAvatarChange ? 102 : 100, intent);
                this.finish();
                break;
            case R.id.tvSave:
                uploadUserInfo();
                break;
        }
    }

    /**
     * 保存个人信息
     */
    private void uploadUserInfo() {
        String sex = sexView.getContent();
        String nickName = nickNameView.getText();
        // The nickname is the only required field. If it is empty, only a tip is shown and no
        // request is sent.
        if (nickName.isEmpty()) {
            TipDialog.show("请输入昵称");
            return;
        }
        String address = locationView.getContent();
        // The row's prompt text counts as no address chosen, so it is sent as "".
        if ("请选择地区".equals(address)) {
            address = "";
        }
        address = TextUtils.isEmpty(address) ? "" : address;
        WaitDialog.show(R.string.waiting);
        // The request nests BizPara inside GzhReq. BizPara carries UpdateUser (nickname and sex),
        // UpdateUserInfo (the other rows) and the stored "uuid", which defaults to "" when none is
        // saved.
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        UpdateUser user = new UpdateUser();
        user.setNickName(nickName);

        sex = TextUtils.isEmpty(sex) ? "" : sex;
        user.setSex(sex);
        bizPara.setUser(user);
        UpdateUserInfo userInfo = new UpdateUserInfo();
        userInfo.setAddress(address);
        // Age is sent as the row shows it, with no empty check.
        userInfo.setAge(ageView.getContent());
        userInfo.setOccupation(TextUtils.isEmpty(jobView.getText()) ? "" : jobView.getText());
        userInfo.setUnitName(TextUtils.isEmpty(edit_unitname.getText()) ? "" : edit_unitname.getText());
        userInfo.setJobTitle(TextUtils.isEmpty(edit_jobTitle.getText()) ? "" : edit_jobTitle.getText());
        userInfo.setUnitAddress(TextUtils.isEmpty(edit_unitaddress.getText()) ? "" : edit_unitaddress.getText());
        userInfo.setUnitLinkPhone(TextUtils.isEmpty(edit_unitcontact.getText()) ? "" : edit_unitcontact.getText());
        userInfo.setEducation(TextUtils.isEmpty(edit_education.getText()) ? "" : edit_education.getText());
        userInfo.setSchool(TextUtils.isEmpty(edit_graduation.getText()) ? "" : edit_graduation.getText());
        bizPara.setUserInfo(userInfo);
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().updateUserInfo(req)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp baseRsp = response.body();
                            String msg = baseRsp != null ? baseRsp.msg : null;
                            // "2000" means saved. The follow-up runs only when the success tip is
                            // dismissed.
                            if (baseRsp != null && "2000".equals(baseRsp.code)) {
                                TipDialog.show(TextUtils.isEmpty(msg) ? "保存成功" : msg, WaitDialog.TYPE.SUCCESS)
                                        .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                            @Override
                                            public void onDismiss(WaitDialog dialog) {
                                                super.onDismiss(dialog);
                                                // Tells listeners on "editUserInfo" that the profile
                                                // changed. It then sets result 101 and closes both
                                                // UserInfoActivity and this screen, so the user does
                                                // not land back on the old profile page.
                                                LiveDataBus.get()
                                                        .with("editUserInfo")
                                                        .postValue(true);
                                                setResult(101);
                                                GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(UserInfoActivity.class);
                                                EditUserInfoActivity.this.finish();
                                            }
                                        });
                            } else if (baseRsp != null && "9000".equals(baseRsp.code)) {
                                TipDialog.show(TextUtils.isEmpty(msg) ? "身份过期，请重新登陆" : msg, WaitDialog.TYPE.ERROR)
                                        .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                            @Override
                                            public void onDismiss(WaitDialog dialog) {
                                                super.onDismiss(dialog);
                                                Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                // Any other code shows the server message, or an empty tip if
                                // there is none.
                                TipDialog.show(TextUtils.isEmpty(msg) ? "" : msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            // Non-2xx HTTP status. onFailure below covers network or conversion
                            // errors with the same message.
                            TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, so a queued message 0 cannot start an upload after the screen is
        // gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("url", avatarUrl);
        setResult(isAvatarChange ? 102 : 100, intent);
        finish();
    }

    //相机拍摄
    @Override
    public void byCamera() {
        // Opens the camera for one image. The listener takes the first result, so it relies on a
        // non-empty list.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectMedia = result;
                        avatarMedia = selectMedia.get(0);
                        // Shows a wait dialog, then sends message 0 so handleMsg resolves the file
                        // path and starts the upload.
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Closes the chooser dialog right after the picker launches, without waiting for its
        // result.
        if (null != photoPickDialog && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    //相册选择
    @Override
    public void byAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectMedia = result;
                        avatarMedia = selectMedia.get(0);
                        WaitDialog.show("");
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        if (null != photoPickDialog && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    private void uploadFile() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        // The body carries a fixed ".png" file name, an empty path and the file's Base64 content.
        bizPara.setFileName(".png");
        bizPara.setPath("");
        bizPara.setBase64(CommenUtils.imageToBase64(avatarPath));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().uploadBase64(req).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UploadBase64Rsp> baseRsp = response.body();
                    // On "2000", the returned URL is stored and modifyAvatar is called. The avatar
                    // is not shown as changed until that second call succeeds. The code reads
                    // baseRsp.data without a null check.
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        avatarUrl = baseRsp.data.getUrl();
                        modifyAvatar();
                    } else if (baseRsp != null && "9000".equals(baseRsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "身份过期，请重新登陆" : baseRsp.msg, WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // Shows the server message, or an empty tip when there is no message or
                        // body.
                        TipDialog.show(baseRsp == null || TextUtils.isEmpty(baseRsp.msg) ? "" : baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void modifyAvatar() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        NewMo newMo = new NewMo();
        // Sends only the new image URL and the stored "uuid".
        newMo.setImgUrl(avatarUrl);
        bizPara.setNewMo(newMo);
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().updateAvatar(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    String msg = baseRsp != null ? baseRsp.msg : null;
                    if (baseRsp != null && "2000".equals(baseRsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(msg) ? "上传成功" : msg, WaitDialog.TYPE.SUCCESS)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        // These steps run only after the success tip closes. They
                                        // set the flag that makes the back paths return 102,
                                        // reload the header from the new URL, and post that URL on
                                        // "uploadAvatar".
                                        isAvatarChange = true;
                                        Glide.with(mContext).load(avatarUrl).error(R.mipmap.icon_avatar_default).placeholder(ivCircleHead.getDrawable()).into(ivCircleHead);
                                        LiveDataBus.get()
                                                .with("uploadAvatar")
                                                .postValue(avatarUrl);
                                    }
                                });
                    } else if (baseRsp != null && "9000".equals(baseRsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(msg) ? "身份过期，请重新登陆" : msg, WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        Intent intent = new Intent(mContext, GzhLoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // Any other server code shows its message, or the default upload failure
                        // text.
                        TipDialog.show(TextUtils.isEmpty(msg) ? "上传失败" : msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

                TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
