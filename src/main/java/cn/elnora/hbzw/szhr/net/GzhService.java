/*
 * Declares the app's server endpoints as a Retrofit interface. Each method names a path relative
 * to the Retrofit base URL, and calling it only builds a Call, which is sent with execute() or
 * enqueue(), as checkTokenExpire does with silentLogin. Almost every request sends a GzhReq as the
 * body. Responses are BaseRsp wrappers whose code and msg the caller checks before using data.
 * Methods typed as raw BaseRsp leave data untyped, so their callers rely only on code and message.
 * A Call runs once, so sending the same request again needs clone() or a fresh call.
 */
package cn.elnora.hbzw.szhr.net;

import cn.elnora.hbzw.szhr.data.AppConfig;
import cn.elnora.hbzw.szhr.data.AutoCardBean;
import cn.elnora.hbzw.szhr.data.CardListBeanWrapper;
import cn.elnora.hbzw.szhr.data.CareIndexBean;
import cn.elnora.hbzw.szhr.data.CheckOauthRsp;
import cn.elnora.hbzw.szhr.data.CouponRsp;
import cn.elnora.hbzw.szhr.data.CreditBean;
import cn.elnora.hbzw.szhr.data.DealCardBean;
import cn.elnora.hbzw.szhr.data.GetPositionRsp;
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhAppBean;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhAppRsp;
import cn.elnora.hbzw.szhr.data.GzhImgRsp;
import cn.elnora.hbzw.szhr.data.GzhIndexRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.HandleAppBean;
import cn.elnora.hbzw.szhr.data.HomeInfoBean;
import cn.elnora.hbzw.szhr.data.HomeInfoListRsp;
import cn.elnora.hbzw.szhr.data.IDCardOCRRsp;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.data.LegalTypeRsp;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.data.MineUserData;
import cn.elnora.hbzw.szhr.data.MsgUserCustom2;
import cn.elnora.hbzw.szhr.data.NoticeBean;
import cn.elnora.hbzw.szhr.data.NoticeListBean;
import cn.elnora.hbzw.szhr.data.NotifyDetailRsp;
import cn.elnora.hbzw.szhr.data.NotifyListItem;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.ProblemListItem;
import cn.elnora.hbzw.szhr.data.PushRecordItem;
import cn.elnora.hbzw.szhr.data.SearchResultRsp;
import cn.elnora.hbzw.szhr.data.SplashBean;
import cn.elnora.hbzw.szhr.data.SymBean;
import cn.elnora.hbzw.szhr.data.SysCardBeanWrapper;
import cn.elnora.hbzw.szhr.data.TokenBean;
import cn.elnora.hbzw.szhr.data.TypeAppBean;
import cn.elnora.hbzw.szhr.data.UpdateEntity;
import cn.elnora.hbzw.szhr.data.UploadBase64Rsp;
import cn.elnora.hbzw.szhr.data.UploadBean;
import cn.elnora.hbzw.szhr.data.UscProblemRecord;
import cn.elnora.hbzw.szhr.data.UserConfig;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.data.UserInfoDetail;
import cn.elnora.hbzw.szhr.data.WeatherInfoBean;
import cn.elnora.hbzw.szhr.data.ZwOrMqUrlRsp;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GzhService {
    //App更新
    @POST("mgmt/appVersion/updateVersion")
    Call<BaseRsp<UpdateEntity>> updateVersion(@Body GzhReq domain);

    //获取短信验证码
    @POST("usc/msg/sendShortMsg")
    Call<BaseRsp> sendShortMsg(@Body GzhReq domain);

    //处理应用
    @POST("ams/basis/handleAppsOptimize")
    Call<BaseRsp<HandleAppBean>> handleApps(@Body GzhReq domain);

    //重设密码
    @POST("usc/updatePwd")
    Call<BaseRsp> resetPwd(@Body GzhReq domain);

    //修改手机号，验证原手机号
    @POST("usc/validOriginalPhone")
    Call<BaseRsp> validOriginalPhone(@Body GzhReq domain);

    //修改密码
    @POST("usc/updatePassWord")
    Call<BaseRsp> updatePassWord(@Body GzhReq domain);

    //修改手机号，修改手机号
    @POST("usc/updatePhone")
    Call<BaseRsp> updatePhone(@Body GzhReq domain);

    //同步区域信息
    @POST("mgmt/area/listChild")
    Call<BaseRsp<SymBean>> synList(@Body GzhReq domain);

    //同步支持预约服务的地区信息
    @POST("mgmt/area/projectArea")
    Call<BaseRsp<List<GetPositionRsp>>> getXingTaiArea(@Body GzhReq domain);

    //注册
    @POST("usc/register")
    Call<BaseRsp<String>> doRegister(@Body GzhReq domain);

    //登录
    @POST("oauth2/user/login")
    Call<BaseRsp<LoginRsp>> doLogin(@Body GzhReq domain);

    //游客的静默登录
    @POST("oauth2/user/silentLogin")
    Call<BaseRsp<TokenBean>> silentLogin(@Body GzhReq domain);

    //判定客户端
    @POST("oauth2/client/checkUserClient")
    Call<BaseRsp<CheckOauthRsp>> checkUserClient(@Body GzhReq domain);

    //绑定微信并登录
    @POST("oauth2/user/bindWechatAndLogin")
    Call<BaseRsp<LoginRsp>> bindWechatAndLogin(@Body GzhReq domain);

    //法人登录
    @POST("user/artificial/login")
    Call<BaseRsp<LoginRsp>> doLegalLogin(@Body GzhReq domain);

    // 发送邮件
    @POST("msg/smsEmail/sendEmail")
    Call<BaseRsp> sendEmail(@Body GzhReq domain);

    // 获取证照配置信息
    @POST("cfg/attrConfig/getAttrConfigByCode")
    Call<BaseRsp<NoticeListBean>> getAttrConfigByCode(@Body GzhReq domain);

    // 获取业务配置
    @POST("cfg/attrConfig/listByCategory")
    Call<BaseRsp<GzhListRsp<AppConfig>>> getAttrConfigByCode2(@Body GzhReq domain);

    // 应用资讯列表
    @POST("cms/news/getAppNewsList")
    Call<BaseRsp<GzhListRsp<GzhAppItem>>> getHomeInfoList(@Body GzhReq domain);

    // 首页资讯栏
    @POST("cms/news/getAppColumnList")
    Call<BaseRsp<HomeInfoBean>> getHomeInfoTab(@Body GzhReq domain);

    // 首页资讯
    @POST("cms/news/informationList")
    Call<BaseRsp<HomeInfoListRsp>> getInformationList(@Body GzhReq domain);

    // 获取法人类型
    @POST("mgmt/area/listChild")
    Call<BaseRsp<LegalTypeRsp>> getLegalType(@Body GzhReq domain);

    // 获取系统证照
    @POST("usc/eCertificates/listByMode")
    Call<BaseRsp<SysCardBeanWrapper>> getSystemCard(@Body GzhReq domain);

    // 获取自然人证照列表
    @POST("usc/certificate/listAll")
    Call<BaseRsp<CardListBeanWrapper>> getCardList2(@Body GzhReq domain);

    // 获取所有应用
    @POST("ams/basis/list")
    Call<BaseRsp<GzhListRsp<GzhAppItem>>> getBySearchApps(@Body GzhReq domain);

    // 修改、添加用户证书信息
    @POST("usc/certificate/dealAutoLicense")
    Call<BaseRsp<DealCardBean>> dealAutoLicense(@Body GzhReq domain);

    // 获取证照信息
    @POST("zwfw/api/license/getLicenseInfo")
    Call<BaseRsp<AutoCardBean>> getAutoLicense(@Body GzhReq domain);

    // 获取启动页图片
    @POST("cfg/pic/list")
    Call<BaseRsp<GzhListRsp<SplashBean>>> getSplashPic(@Body GzhReq domain);

    // 获取公告
    @POST("cms/news/getAppList")
    Call<BaseRsp<GzhListRsp<NotifyListItem>>> getSearchNotifyList(@Body GzhReq domain);

    // 获取公告列表
    @POST("cms/news/getNoticeList")
    Call<BaseRsp<GzhListRsp<NotifyListItem>>> getNoticeList(@Body GzhReq domain);

    // 获取公告详情
    @POST("cms/news/get")
    Call<BaseRsp<NotifyDetailRsp>> getNoticeDetail(@Body GzhReq domain);

    // 获取获取用户信息
    @POST("usc/get")
    Call<BaseRsp<GetUserRsp>> getUser(@Body GzhReq domain);

    // 更新头像
    @POST("usc/userInfo/updateDynamic")
    Call<BaseRsp> updateAvatar(@Body GzhReq domain);

    // 获取IM连接
    @POST("im/app/getUser")
    Call<BaseRsp<UserInfo>> getImUser(@Body GzhReq domain);

    // 获取消息列表
    @POST("msg/pushRecord/list")
    Call<BaseRsp<GzhListRsp<PushRecordItem>>> getNewMsgList(@Body GzhReq domain);

    //获取轮播图
    @POST("cms/news/list")
    Call<BaseRsp<NoticeBean>> newsList(@Body GzhReq domain);

    // 获取区域信息信息
    @POST("cfg/lbs/getPosition")
    Call<BaseRsp<GetPositionRsp>> getPosition(@Body GzhReq domain);

    // 查询街道和镇级政务和美群链接
    @POST("mgmt/area/listChild")
    Call<BaseRsp<ZwOrMqUrlRsp>> getZwOrMqUrl(@Body GzhReq domain);

    // 获取意见反馈列表
    @POST("ams/problem/list")
    Call<BaseRsp<GzhListRsp<ProblemListItem>>> getProblemList(@Body GzhReq domain);

    // 提交意见反馈
    @POST("usc/problemRecord/save")
    Call<BaseRsp> updateFeedback(@Body GzhReq domain);

    // 上传文件
    @Multipart
    @POST("base/uploder/uploadFiles")
    Call<BaseRsp> uploadFiles(@Query("fileName") String filename, @Query("path") String path, @Part() MultipartBody.Part file);

    // 使用场景
    @POST("ams/basis/sceneApps")
    Call<BaseRsp<GzhAppRsp>> getSceneApps(@Body GzhReq domain);

    // 热门应用
    @POST("stats/hotTopicApp/hotApps")
    Call<BaseRsp<List<GzhAppItem>>> getHotApps(@Body PagePara pagePara);

    // 模糊搜索
    @POST("ams/basis/unionList")
    Call<SearchResultRsp> getUnionList(@Body GzhReq domain);

    // 根据证照类型获取
    @POST("ams/basis/getTypeApp")
    Call<BaseRsp<TypeAppBean>> getTypeApp(@Body GzhReq domain);

    // 微信登录获取access_token
    @GET
    Call<String> getWechatAccessToken(@Url String url);

    // 微信code登录
    @POST("oauth2/user/loginByWxcode")
    Call<BaseRsp<LoginRsp>> loginByWxcode(@Body GzhReq domain);

    // 查询我的服务
    @POST("ams/basis/getMyApp")
    Call<BaseRsp<GzhAppBean>> getMineApp(@Body GzhReq domain);

    // 查询自身信息
    @POST("usc/mine4app")
    Call<BaseRsp<MineUserData>> initUser(@Body GzhReq domain);

    // 退出系统
    @POST("oauth2/user/logout")
    Call<BaseRsp> userLogout(@Body GzhReq domain);

    //反馈提交查询
    @POST("usc/problemRecord/get")
    Call<BaseRsp<UscProblemRecord>> uscProblemRecord(@Body GzhReq domain);

    // 反馈提交
    @POST("usc/workOrder/save")
    Call<BaseRsp<String>> workOrderSave(@Body GzhReq domain);

    //设置安全邮箱
    @POST("usc/userConfig/setSecurityEmail")
    Call<BaseRsp> setSecurityEmail(@Body GzhReq domain);

    //更新安全邮箱
    @POST("usc/userConfig/updateSecurityEmail")
    Call<BaseRsp> updateSecurityEmail(@Body GzhReq domain);

    // 退出系统
    @POST("usc/batchDel ")
    Call<BaseRsp> logout(@Body GzhReq domain);

    // 更新证照到用户系统
    @POST("usc/userCardPkg/save")
    Call<BaseRsp> saveCardPackage(@Body GzhReq domain);

    // 删除指定组卡包
    @POST("usc/userCardPkg/del")
    Call<BaseRsp> delCardPackage(@Body GzhReq domain);

    // 常用地址保存 和 删除常用地址
    @POST("usc/userAddress/save")
    Call<BaseRsp> saveCommenAddress(@Body GzhReq domain);

    /**
     * Deletes at usc/userAddress/del and pairs with saveCommenAddress above, which the preceding
     * comment also covers. Both return raw BaseRsp, so success is read only from the response
     * code.
     */
    @POST("usc/userAddress/del")
    Call<BaseRsp> delCommentAddress(@Body GzhReq domain);

    // 常用流程
    @POST("usc/userUsed/save")
    Call<BaseRsp> saveCommenUsed(@Body GzhReq domain);

    /**
     * Counterpart of saveCommenUsed at usc/userUsed/del. Like the address pair, save and delete
     * post the same GzhReq type to sibling paths and return raw BaseRsp.
     */
    @POST("usc/userUsed/del")
    Call<BaseRsp> delCommentUsed(@Body GzhReq domain);

    // 获取用户推送详情，静默等
    @POST("usc/userConfig/getByUser")
    Call<BaseRsp<UserConfig>> getUserConfig(@Body GzhReq domain);

    /**
     * Reads usc/userConfig/get into GetUserRsp, the same type getUser uses for usc/get.
     * getUserConfig above reads usc/userConfig/getByUser into UserConfig instead, so choose the
     * method by the response type the caller needs.
     */
    @POST("usc/userConfig/get")
    Call<BaseRsp<GetUserRsp>> getUserConfigTotal(@Body GzhReq domain);

    // 更新某个属性
    @POST("usc/userConfig/updateDynamic")
    Call<BaseRsp> updateDynamic(@Body GzhReq domain);

    // 设置消息开关
    @POST("msg/userCustom/setUserCustom")
    Call<BaseRsp> msgSwitchByUser(@Body GzhReq domain);

    // 查询消息开关状态
    @POST("msg/userCustom/queryUserMsgConfig")
    Call<BaseRsp<MsgUserCustom2>> msgSwitchState(@Body GzhReq domain);

    // 获取验证码图片
    @POST("msg/smverify/getCodeImage")
    Call<BaseRsp<ImgCodeRsp>> getCodeImage(@Body GzhReq domain);

    // 三金通登录
    @POST("usc/sxCertification/login")
    Call<BaseRsp<LoginRsp>> doSanJinTongLogin(@Body GzhReq domain);

    // 保存优惠券
    @POST("usc/userCoupon/save")
    Call<BaseRsp> couponSave(@Body GzhReq domain);

    // 获取优惠券
    @POST("usc/userCoupon/listCoupon")
    Call<BaseRsp<CouponRsp>> getCouponList(@Body GzhReq domain);

    // 删除优惠券
    @POST("usc/userCoupon/del")
    Call<BaseRsp> userCouponDel(@Body GzhReq domain);

    // 更新用户信息
    @POST("usc/userInfo/updateUerInfo")
    Call<BaseRsp> updateUserInfo(@Body GzhReq domain);

    // 获取场景
    @POST("ams/basis/indexNativeRevision")
    Call<BaseRsp<GzhIndexRsp>> indexNative2_0(@Body GzhReq domain);

    // 轻应用
    @POST("ams/basis/indexLife")
    Call<BaseRsp<GzhIndexRsp>> easybanLiveApps(@Body GzhReq domain);

    // 关怀大厅
    @POST("ams/basis/indexCare")
    Call<BaseRsp<CareIndexBean>> indexCare(@Body GzhReq domain);

    // 关怀大厅 状态
    @POST("ams/basis/getHomeBottomApps")
    Call<BaseRsp<String>> getHomeBottomApps(@Body GzhReq domain);

    // 判断是否身份认证过
    @POST("usc/ifUserIdentification")
    Call<BaseRsp<ProblemListItem>> ifUserIdentification(@Body GzhReq domain);

    // 人脸识别优化
    @POST("usc/identification/identity/identityFaceOptimization")
    Call<BaseRsp> faceMatch2(@Body GzhReq domain);

    // 人脸识别
    @POST("usc/identification/identity/face")
    Call<BaseRsp> identityFace(@Body GzhReq domain);

    /**
     * Third face endpoint beside identityFace (identity/face) and faceMatch2
     * (identityFaceOptimization). All three return raw BaseRsp, so any result beyond code and msg
     * must be read from the untyped data.
     */
    @POST("usc/identification/identity/faceMatch")
    Call<BaseRsp> faceMatch(@Body GzhReq domain);

    // 证照识别
    @POST("usc/identification/identity/card")
    Call<BaseRsp> identityCard(@Body GzhReq domain);

    /**
     * Bank-card counterpart of identityCard under usc/identification/identity; it also returns raw
     * BaseRsp.
     */
    @POST("usc/identification/identity/bank/card")
    Call<BaseRsp> identityBankCard(@Body GzhReq domain);

    /**
     * Goes through the outergateway prefix like updateBaiduFace and getWeather. Unlike the
     * identification endpoints above, its data is parsed into IDCardOCRRsp. The parameter is named
     * gzhReq but takes the same GzhReq body as the others.
     */
    @POST("outergateway/baiduOCR/idCard")
    Call<BaseRsp<IDCardOCRRsp>> idCardBaiduOCR(@Body GzhReq gzhReq);

    // 上传Base64图片
    @POST("mgmt/area/uploadBase64")
    Call<BaseRsp<UploadBase64Rsp>> uploadBase64(@Body GzhReq domain);

    /**
     * Posts to the plural uploadBase64s path and parses the reply into the same UploadBase64Rsp as
     * uploadBase64, so callers read results the same way for both.
     */
    @POST("mgmt/area/uploadBase64s")
    Call<BaseRsp<UploadBase64Rsp>> uploadBase64s(@Body GzhReq domain);

    //更新百度人脸
    @POST("outergateway/baiduAI/face")
    Call<BaseRsp> updateBaiduFace(@Body GzhReq domain);

    /**
     * Posts to usc/userConfig/set/security/password. modifySecurityPassword below uses the sibling
     * modifySecurityPassword path, and both return raw BaseRsp.
     */
    @POST("usc/userConfig/set/security/password")
    Call<BaseRsp> setSecurityPassword(@Body GzhReq domain);

    /**
     * A separate path from setSecurityPassword, so the caller chooses between setting and
     * changing; only the response code reports the outcome.
     */
    @POST("usc/userConfig/set/security/modifySecurityPassword")
    Call<BaseRsp> modifySecurityPassword(@Body GzhReq domain);

    /**
     * Posts to usc/userInfo/identificationUpdateUserInfo, a different path from updateUserInfo
     * (usc/userInfo/updateUerInfo); both take a GzhReq and return raw BaseRsp.
     */
    @POST("usc/userInfo/identificationUpdateUserInfo")
    Call<BaseRsp> identificationUpdateUserInfo(@Body GzhReq domain);

    // 统计分析
    @POST("stats/eventTracking/record")
    Call<BaseRsp> trackingRecord(@Body GzhReq domain);

    // 天气
    @POST("outergateway/air/get/weather")
    Call<BaseRsp<WeatherInfoBean>> getWeather(@Body GzhReq domain);

    /**
     * Reads usc/userInfo/index into UserInfoDetail, a different type from getUser's GetUserRsp and
     * initUser's MineUserData, so these three user lookups are not interchangeable.
     */
    @POST("usc/userInfo/index")
    Call<BaseRsp<UserInfoDetail>> getUserByUUID(@Body GzhReq domain);

    // 获取农行电子账户页面地址
    @POST("payment/abcbank/getABCEAccountPageUrl")
    Call<BaseRsp<String>> getABCEAccountPageUrl(@Body GzhReq domain);

    // 校验原密码是否正确
    @POST("usc/contrastPwd")
    Call<BaseRsp> contrastPwd(@Body GzhReq domain);

    // 设置用户密码
    @POST("usc/configUserPwd")
    Call<BaseRsp> configUserPwd(@Body GzhReq domain);


    //获取短信验证码
    @POST("msg/phone/generateCode")
    Call<BaseRsp> generateCode(@Body GzhReq domain);

    //发送短信之前判断今天是否已发送
    @POST("msg/smverify/haveSentMsg")
    Call<BaseRsp<String>> haveSentMsg(@Body GzhReq req);


    //三金通 发送验证码
    @POST("usc/sxCertification/getMsgCode")
    Call<BaseRsp> getSjtMsgCode(@Body GzhReq req);
    // 获取图形验证码
    @POST("usc/sxCertification/getCode")
    Call<BaseRsp<GzhImgRsp>> getSjtImgCode(@Body GzhReq req);


    //查询智能信用分
    @POST("usc/points/getCvreditPortrait")
    Call<BaseRsp<CreditBean>> getCreditInfo(@Body GzhReq req);

    //文件上传
    @Multipart
    @POST("base/uploder/uploadFile")
    Call<BaseRsp<UploadBean>> uploadFile(@Part("fileName") RequestBody fileName, @Part("path") RequestBody path, @Part MultipartBody.Part file);

}
