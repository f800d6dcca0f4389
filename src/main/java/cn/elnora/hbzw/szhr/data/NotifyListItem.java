/*
 * Holds one notice or article record for a list screen as a mutable bean whose fields are only set
 * and read through paired getters and setters, with no checks or conversion between them. It
 * implements the adapter library's MultiItemEntity, so a multi-type RecyclerView adapter calls
 * getItemType to choose the row layout, and that value comes only from setItemType. Each int field
 * starts at 0 and each reference field at null until set, so readers must handle missing text,
 * lists and objects. An item can nest further items of the same class through bannerList.
 */
package cn.elnora.hbzw.szhr.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Every accessor is a direct field read or write, and nothing derives one field from another, so
 * similarly named fields such as status and statusX, or opinion and opinionX, stay independent and
 * must each be set on their own.
 */
public class NotifyListItem implements MultiItemEntity {


    private String h5url;
    private String uuid;
    /**
     * id is an int while uuid is a String, so a record that never had setId called reports 0,
     * which cannot be told apart from a real id of 0.
     */
    private int id;
    private String cmsSpecialUuid;
    private String cmsColumnUuid;
    private String cmsColumnName;
    private String sym;
    private String title;
    private String content;
    private String summary;
    private String url;
    private String type;
    private String author;
    private int status;
    private String pubDept;
    /**
     * pubDate, gmtCreate and gmtModified are kept as raw Strings with no parsing here, so
     * comparing them orders by text, not by time, unless every value uses the same fixed-width
     * format.
     */
    private String pubDate;
    private String checkStat;
    private String opinion;
    //附件
    private String enclosure;
    private String thumbnail;
    private String bannerUrl;
    private String videoUrl;
    /**
     * These three ints default to 0 when unset, so a reader testing for non-zero treats an unset
     * record the same as one explicitly set to 0.
     */
    private int top;
    private int sort;
    private int ifComment;
    private String createUser;
    private String createUserUuid;
    private String checkUser;
    private String checkUserUuid;
    private String gmtCreate;
    private String gmtModified;
    private String informationUuid;
    private String informationName;
    private String userName;
    private String userUuid;

    /**
     * The counters are stored exactly as given, and the setters accept any int including
     * negatives; nothing here increments them, so a shown count changes only when a caller sets a
     * new value.
     */
    private int commentCnt;
    private int upvoteCnt;
    private String stts;
    private int contentNums;


    /**
     * Holds child items of this same class, so one item can carry a group of others, each of which
     * may have its own bannerList; the list is null until setBannerList is called.
     */
    private List<NotifyListItem> bannerList;

    /**
     * The X-suffixed fields are separate storage from their unsuffixed counterparts, and several
     * are typed Object, so the assigned value is kept as is and callers must check its runtime
     * type before using it as text.
     */
    private Object cmsColumnNameX;
    private Object checkUserX;
    private Object checkUserUuidX;
    private Object urlX;
    private Object bannerUrlX;
    private String cmsSpecialUuidX;
    private String cmsInformationUuid;
    private Object managementApplication;
    private String module;
    private String statusX;
    private String remarks;
    private Object opinionX;
    private String createUserName;
    private String auditUserName;
    private String auditUserUuid;
    private String ifShow;
    private String specialListView;
    private String checkUserUuidXX;


    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getUpvoteCnt() {
        return upvoteCnt;
    }

    public void setUpvoteCnt(int upvoteCnt) {
        this.upvoteCnt = upvoteCnt;
    }

    public String getStts() {
        return stts;
    }

    public void setStts(String stts) {
        this.stts = stts;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing elements through
     * the result changes this item's list.
     */
    public List<NotifyListItem> getBannerList() {
        return bannerList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * through this item.
     */
    public void setBannerList(List<NotifyListItem> bannerList) {
        this.bannerList = bannerList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getInformationUuid() {
        return informationUuid;
    }

    public void setInformationUuid(String informationUuid) {
        this.informationUuid = informationUuid;
    }

    public String getInformationName() {
        return informationName;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCmsSpecialUuid() {
        return cmsSpecialUuid;
    }

    public void setCmsSpecialUuid(String cmsSpecialUuid) {
        this.cmsSpecialUuid = cmsSpecialUuid;
    }

    public String getCmsColumnUuid() {
        return cmsColumnUuid;
    }

    public void setCmsColumnUuid(String cmsColumnUuid) {
        this.cmsColumnUuid = cmsColumnUuid;
    }

    public String getCmsColumnName() {
        return cmsColumnName;
    }

    public void setCmsColumnName(String cmsColumnName) {
        this.cmsColumnName = cmsColumnName;
    }

    public String getSym() {
        return sym;
    }

    public void setSym(String sym) {
        this.sym = sym;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPubDept() {
        return pubDept;
    }

    public void setPubDept(String pubDept) {
        this.pubDept = pubDept;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getCheckStat() {
        return checkStat;
    }

    public void setCheckStat(String checkStat) {
        this.checkStat = checkStat;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIfComment() {
        return ifComment;
    }

    public void setIfComment(int ifComment) {
        this.ifComment = ifComment;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserUuid() {
        return createUserUuid;
    }

    public void setCreateUserUuid(String createUserUuid) {
        this.createUserUuid = createUserUuid;
    }

    /**
     * Declared to return Object although the field is a String, so any non-null result is a String
     * that callers must cast before using it as text, and a null result still needs a check;
     * getCheckUserUuid, getUrl, getBannerUrl and getCmsSpecialUuidX behave the same way.
     */
    public Object getCheckUser() {
        return checkUser;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public Object getCheckUserUuid() {
        return checkUserUuid;
    }

    public void setCheckUserUuid(String checkUserUuid) {
        this.checkUserUuid = checkUserUuid;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public Object getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public Object getCmsColumnNameX() {
        return cmsColumnNameX;
    }

    public void setCmsColumnNameX(Object cmsColumnNameX) {
        this.cmsColumnNameX = cmsColumnNameX;
    }

    public Object getCheckUserX() {
        return checkUserX;
    }

    public void setCheckUserX(Object checkUserX) {
        this.checkUserX = checkUserX;
    }

    public Object getCheckUserUuidX() {
        return checkUserUuidX;
    }

    public void setCheckUserUuidX(Object checkUserUuidX) {
        this.checkUserUuidX = checkUserUuidX;
    }

    public Object getUrlX() {
        return urlX;
    }

    public void setUrlX(Object urlX) {
        this.urlX = urlX;
    }

    public Object getBannerUrlX() {
        return bannerUrlX;
    }

    public void setBannerUrlX(Object bannerUrlX) {
        this.bannerUrlX = bannerUrlX;
    }

    public Object getCmsSpecialUuidX() {
        return cmsSpecialUuidX;
    }

    public void setCmsSpecialUuidX(String cmsSpecialUuidX) {
        this.cmsSpecialUuidX = cmsSpecialUuidX;
    }

    public String getCmsInformationUuid() {
        return cmsInformationUuid;
    }

    public void setCmsInformationUuid(String cmsInformationUuid) {
        this.cmsInformationUuid = cmsInformationUuid;
    }

    public Object getManagementApplication() {
        return managementApplication;
    }

    public void setManagementApplication(Object managementApplication) {
        this.managementApplication = managementApplication;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getStatusX() {
        return statusX;
    }

    public void setStatusX(String statusX) {
        this.statusX = statusX;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Object getOpinionX() {
        return opinionX;
    }

    public void setOpinionX(Object opinionX) {
        this.opinionX = opinionX;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getAuditUserName() {
        return auditUserName;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    public String getAuditUserUuid() {
        return auditUserUuid;
    }

    public void setAuditUserUuid(String auditUserUuid) {
        this.auditUserUuid = auditUserUuid;
    }

    public String getIfShow() {
        return ifShow;
    }

    public void setIfShow(String ifShow) {
        this.ifShow = ifShow;
    }

    public String getSpecialListView() {
        return specialListView;
    }

    public void setSpecialListView(String specialListView) {
        this.specialListView = specialListView;
    }

    public String getCheckUserUuidXX() {
        return checkUserUuidXX;
    }

    public void setCheckUserUuidXX(String checkUserUuidXX) {
        this.checkUserUuidXX = checkUserUuidXX;
    }

    /**
     * This count is stored independently of bannerList, so it need not match that list's size.
     */
    public int getContentNums() {
        return contentNums;
    }

    public void setContentNums(int contentNums) {
        this.contentNums = contentNums;
    }


    /**
     * Selects the layout for the multi-type adapter and defaults to 0, so an item created without
     * setItemType falls into whatever layout the adapter registered for type 0.
     */
    private int itemType;

    /**
     * Call this before the adapter binds the item if a non-zero layout is wanted, because
     * getItemType only returns this stored value.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    /**
     * Fulfils MultiItemEntity: the adapter reads this value to pick the view type for the item's
     * row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
