/*
 * Flat request body shared by many calls. Setters only assign and do no validation or trimming.
 * Nested objects are stored by reference, so later changes to them show up when the body is
 * serialised.
 */
package cn.elnora.hbzw.szhr.data;

/**
 * Business parameters of a GzhReq; the server reads only the fields a call sets (Gson skips nulls).
 */
public class BizPara {
    private String acctType;
    private String areaCode;
    /**
     * base64 and base64s are two separate strings with no format check; whatever text is set goes
     * out unchanged.
     */
    private String base64;
    private String base64s;
    private String category;
    private String cfgPicStatus;
    private String cfgPicType;
    private String checkStat;
    private String city;
    private String cmsColumnUuid;
    private String code;
    private String deviceId;
    private String district;
    private String email;
    private String equipmentId;
    private String faceImage;
    private String fileName;
    private String imageUrlBack;
    private String imageUrlFront;
    /**
     * lat and lon are strings, so coordinates are sent as JSON strings and the caller chooses
     * their number format.
     */
    private String lat;
    private String loginMode;
    private String loginNo;
    private String loginPassword;
    private String lon;
    /**
     * msgCode, smCode, vcode and code are four distinct keys; a value set on the wrong one is sent
     * under a different name and the expected key stays absent.
     */
    private String msgCode;
    /**
     * Nested objects are written as JSON objects under their field name and left out entirely
     * while null.
     */
    private MsgUserCustom msgUserCustom;
    private String name;
    private NewMo newMo;
    private String newPwd;
    private String oldPwd;
    /**
     * passWord and password differ only in case and are two distinct keys, next to pwd,
     * loginPassword, oldPwd and newPwd; setting one never fills another.
     */
    private String passWord;
    private String password;
    private String path;
    private String phone;
    private String platform;
    private String problemUuid;
    private String pwd;
    private String reqSource;
    private String smCode;
    private SmsEmail smsEmail;
    private String status;
    /**
     * stts is its own key, separate from status; each must be set on its own.
     */
    private String stts;
    private String sym;
    private String title;
    private String token;
    private String type;
    /**
     * The JSON key is uscProblemRecord, not problemRecord, because keys follow field names rather
     * than type names.
     */
    private ProblemRecord uscProblemRecord;
    private UscUserEnterprise uscUserEnterprise;
    private UscWorkOrder uscWorkOrder;
    /**
     * user (UpdateUser) and userInfo (UpdateUserInfo) are separate keys; if both are set, they are
     * sent as two sibling objects.
     */
    private UpdateUser user;
    private UpdateUserInfo userInfo;
    private String userMobile;
    private String userUuid;
    private String uuid;
    /**
     * uuids holds one string, so several ids must be joined by the caller before it is set; uuid
     * is a different key.
     */
    private String uuids;
    private String vcode;
    private String vcodeId;
    private String versionName;

    /**
     * Every setter below only assigns its argument; passing null clears the field, so it is left
     * out of the JSON again.
     */
    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setBase64s(String base64s) {
        this.base64s = base64s;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCfgPicStatus(String cfgPicStatus) {
        this.cfgPicStatus = cfgPicStatus;
    }

    public void setCfgPicType(String cfgPicType) {
        this.cfgPicType = cfgPicType;
    }

    public void setCheckStat(String checkStat) {
        this.checkStat = checkStat;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCmsColumnUuid(String cmsColumnUuid) {
        this.cmsColumnUuid = cmsColumnUuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageUrlBack(String imageUrlBack) {
        this.imageUrlBack = imageUrlBack;
    }

    public void setImageUrlFront(String imageUrlFront) {
        this.imageUrlFront = imageUrlFront;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    /**
     * Keeps the reference, not a copy: edits made to this MsgUserCustom after the call still
     * appear in the serialised request.
     */
    public void setMsgUserCustom(MsgUserCustom msgUserCustom) {
        this.msgUserCustom = msgUserCustom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewMo(NewMo newMo) {
        this.newMo = newMo;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProblemUuid(String problemUuid) {
        this.problemUuid = problemUuid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setReqSource(String reqSource) {
        this.reqSource = reqSource;
    }

    public void setSmCode(String smCode) {
        this.smCode = smCode;
    }

    public void setSmsEmail(SmsEmail smsEmail) {
        this.smsEmail = smsEmail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStts(String stts) {
        this.stts = stts;
    }

    public void setSym(String sym) {
        this.sym = sym;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * token is sent inside the body like any other field and is only present if a caller sets it
     * here.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The same reference sharing applies here and to the other nested setters, such as SmsEmail,
     * UscWorkOrder and UpdateUser.
     */
    public void setUscProblemRecord(ProblemRecord uscProblemRecord) {
        this.uscProblemRecord = uscProblemRecord;
    }

    public void setUscUserEnterprise(UscUserEnterprise uscUserEnterprise) {
        this.uscUserEnterprise = uscUserEnterprise;
    }

    public void setUscWorkOrder(UscWorkOrder uscWorkOrder) {
        this.uscWorkOrder = uscWorkOrder;
    }

    public void setUser(UpdateUser user) {
        this.user = user;
    }

    public void setUserInfo(UpdateUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuids(String uuids) {
        this.uuids = uuids;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setVcodeId(String vcodeId) {
        this.vcodeId = vcodeId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
