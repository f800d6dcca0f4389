/*
 * Lets the user file a feedback ticket: pick a question type from a server-supplied list, type a
 * description, attach images, then submit. Submitting is a chain of network calls. With images,
 * they are Base64-encoded and uploaded first, and the returned URLs are passed to save, which
 * posts the work order. Without images, save runs at once. The selected list of LocalMedia is the
 * real attachment state, and imgs mirrors it as grid rows. The photo dialog calls back into
 * byCamera or byAlbum through IGetPhotoWay.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.SymBean;
import cn.elnora.hbzw.szhr.data.TestBean;
import cn.elnora.hbzw.szhr.data.UploadBase64Rsp;
import cn.elnora.hbzw.szhr.data.UscWorkOrder;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.adapter.FeedBackQuestionAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.FeedbackImgAdapter;
import cn.elnora.hbzw.szhr.ui.dialog.PhotoPickDialog;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.GlideEngine;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IGetPhotoWay so the shared photo dialog can hand the user's choice of camera or album
 * back to this screen.
 */
public class FeedBackActivity extends BaseActivity implements PhotoPickDialog.IGetPhotoWay{

    private RecyclerView rvQuestionType,rvImg;
    private ImageView ivBack;
    private TextView tvTitle,tvSave;
    private FeedbackImgAdapter imgAdapter;
    private PhotoPickDialog photoPickDialog;
    private FeedBackQuestionAdapter feedBackQuestionAdapter;
    /**
     * Grid rows: one TestBean per picked image in the same order as selected, followed by addBean
     * as a trailing add tile while there are fewer than four rows.
     */
    private List<TestBean> imgs;
    /**
     * Picked media in upload order; index i here matches row i of imgs, which the delete handler
     * depends on.
     */
    private List<LocalMedia> selected;
    private EditText editText;
    /**
     * The one placeholder row marked isAdd; the contains() checks keep at most one copy of it in
     * imgs.
     */
    private TestBean addBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivFootAdd:
                // The dialog is built lazily once and reused; the callback target is set again on
                // every show.
                if (photoPickDialog==null){
                    photoPickDialog = new PhotoPickDialog(mContext);
                }
                photoPickDialog.setiGetPhotoWay(this);
                photoPickDialog.show();
                break;

            case R.id.tvSave:
                upload();
                break;

        }
    }

    @Override
    protected void initData() {
        getSymList();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        rvQuestionType = findViewById(R.id.rvQuestionType);
        rvImg = findViewById(R.id.rvImg);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        rvQuestionType.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Four columns, the same count at which the add tile is dropped.
        rvImg.setLayoutManager(new GridLayoutManager(mContext,4,GridLayoutManager.VERTICAL,false));
        editText = findViewById(R.id.etContent);

        feedBackQuestionAdapter = new FeedBackQuestionAdapter(R.layout.item_feedback_question);
        feedBackQuestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only records the chosen index; save later reads the type value at this index.
                feedBackQuestionAdapter.setSelectPos(position);
            }
        });
        rvQuestionType.setAdapter(feedBackQuestionAdapter);

        // The grid starts with just the add tile, so an empty form shows a single cell.
        addBean = new TestBean();
        addBean.isAdd = true;
        selected = new ArrayList<>();
        imgs = new ArrayList<>();
        imgs.add(addBean);
        imgAdapter = new FeedbackImgAdapter(imgs);

        imgAdapter.addChildClickViewIds(R.id.ivDelete,R.id.ivFootAdd);
        imgAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ivDelete){
                    // only picked images can be removed, never the add placeholder
                    if (position < selected.size()) {
                        // Both lists lose the same index so rows and media stay aligned.
                        imgs.remove(position);
                        selected.remove(position);
                        // Deleting from a full grid brings the add tile back, e.g. four images
                        // with no tile become three images plus the tile; if the tile was already
                        // present it is not added twice.
                        if (imgs.size()<4){
                            if (!imgs.contains(addBean)){
                                imgs.add(addBean);
                            }
                        }
                        // A full refresh is used because every row after the removed one shifts
                        // position.
                        imgAdapter.notifyDataSetChanged();
                    }
                }else if (view.getId() == R.id.ivFootAdd){
                    if (photoPickDialog==null){
                        photoPickDialog = new PhotoPickDialog(mContext);
                    }
                    photoPickDialog.setiGetPhotoWay(FeedBackActivity.this);
                    photoPickDialog.show();
                }
            }
        });
        rvImg.setAdapter(imgAdapter);

        Intent intent = getIntent();
        if (intent!=null){
            if (intent.hasExtra("title")){
                tvTitle.setText(intent.getStringExtra("title"));
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Success tip whose dismissal, not its display, closes the screen.
        if (msg.what == 1){
            TipDialog.show("反馈成功", WaitDialog.TYPE.SUCCESS)
                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void byCamera() {
        // Opens the camera for a single image and appends it to the current selection.
        PictureSelector.create(FeedBackActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first result is appended to what was already picked.
                        selected.add(result.get(0));
                        // Rebuilding imgs from selected instead of inserting a row keeps rows
                        // aligned with media and keeps the add tile last.
                        imgs = new ArrayList<>();
                        for (int i = 0;i<selected.size();i++){
                            LocalMedia media = selected.get(i);
                            TestBean testBean = new TestBean();
                            testBean.localMedia = media;
                            imgs.add(testBean);
                        }
                        // E.g. three images give three rows plus the add tile; four images give
                        // four rows and no tile.
                        if (imgs.size()<4){
                            if (!imgs.contains(addBean)){
                                imgs.add(addBean);
                            }
                        }
                        imgAdapter.setNewInstance(imgs);
                    }

                    @Override public void onCancel() {
                    }
                });
        // The pick dialog closes right after the picker is launched, not when a result arrives.
        if (photoPickDialog!=null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    @Override
    public void byAlbum() {
        // selectionData(selected) preselects the current pictures, so the result is the whole new
        // selection (at most four) and replaces selected rather than adding to it.
        PictureSelector.create(FeedBackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .hideBottomControls(true)
                .theme(R.style.picture_default_style)
                .selectionData(selected)
                .maxSelectNum(4)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                selected = result;
                imgs = new ArrayList<>();
                for (int i = 0;i<selected.size();i++){
                    LocalMedia media = selected.get(i);
                    TestBean testBean = new TestBean();
                    testBean.localMedia = media;
                    imgs.add(testBean);
                }
                if (imgs.size()<4){
                    if (!imgs.contains(addBean)){
                        imgs.add(addBean);
                    }
                }
                imgAdapter.setNewInstance(imgs);
            }

            @Override public void onCancel() {
            }
        });
        if (photoPickDialog!=null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    /**
     * Loads the question-type dictionary named by the sym code into the type list; the PagePara is
     * sent with nothing set. Any code other than 2000, or a failure, leaves the list as it was.
     */
    private void getSymList(){
        GzhReq request = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setSym("YYPT_WTLX");
        PagePara pagePara = new PagePara();
        request.setBizPara(bizPara);
        request.setPagePara(pagePara);
        RetrofitManager.getInstance().getService().synList(request).enqueue(new Callback<BaseRsp<SymBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<SymBean>> call, Response<BaseRsp<SymBean>> response) {
                if (response.isSuccessful()){
                    BaseRsp<SymBean> baseRsp = response.body();
                    if(baseRsp.code.equals("2000")){
                        feedBackQuestionAdapter.setNewInstance(baseRsp.data.getDicts());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseRsp<SymBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Encodes every picked image to Base64 and joins them into one comma-separated string, sent in
     * a single upload request. A 2000 reply with data goes on to save.
     */
    private void uploadImg(){
        GzhReq request = new GzhReq();
        BizPara bizPara = new BizPara();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0;i<selected.size();i++) {
            LocalMedia media = selected.get(i);
            String imagePath;
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                imagePath = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                imagePath = media.getCompressPath();
            } else {
                // 原图
                imagePath = media.getPath();
            }
            if (TextUtils.isEmpty(imagePath) || imagePath.contains("content://")) {
                imagePath = media.getRealPath();
            }

            // If the path is still a content URI, CommenUtils resolves it to a file path before
            // encoding.
            if (imagePath.contains("content://")){
                imagePath = CommenUtils.getRealPathFromUri(mContext,Uri.parse(imagePath));
            }
            stringBuilder.append(CommenUtils.imageToBase64(imagePath));
            // Commas go only between items, e.g. three images give "A,B,C".
            if (i<selected.size()-1){
                stringBuilder.append(",");
            }
        }

        // Every upload is sent with this fixed file name and an empty path.
        bizPara.setFileName(".png");
        bizPara.setPath("");
        bizPara.setBase64s(stringBuilder.toString());
        request.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().uploadBase64s(request).enqueue(new Callback<BaseRsp<UploadBase64Rsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<UploadBase64Rsp>> call, Response<BaseRsp<UploadBase64Rsp>> response) {
                if (response.isSuccessful()){
                    BaseRsp<UploadBase64Rsp> baseRsp = response.body();
                    // Code 2000 continues to save. Code 9000 shows the server message or a default
                    // and opens the login screen when the tip closes. Any other code shows the
                    // server message.
                    if("2000".equals(baseRsp.code)){
                        UploadBase64Rsp base64Rsp = baseRsp.data;
                        if(base64Rsp!=null){
                            save(base64Rsp);
                        }
                    }else if(baseRsp!=null && "9000".equals(baseRsp.code)){
                        //登录过期
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"身份过期，请重新登陆":baseRsp.msg,WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                Intent intent = new Intent(mContext,GzhLoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else{
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"":baseRsp.msg,WaitDialog.TYPE.ERROR);
                    }
                }else{
                    // An HTTP error or a network failure shows an upload-failed tip, and no work
                    // order is saved.
                    TipDialog.show("上传失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UploadBase64Rsp>> call, Throwable t) {
                TipDialog.show("上传失败",WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Builds the work order from the uploaded picture URLs (when rsp is given), the description,
     * the chosen question type's value and the stored user uuid, then posts it.
     */
    private void save(UploadBase64Rsp rsp){
        GzhReq request = new GzhReq();
        BizPara bizPara = new BizPara();
        UscWorkOrder workOrder = new UscWorkOrder();
        if(rsp!=null){
            StringBuilder stringBuilder = new StringBuilder();
            List<String> urls = rsp.getUrls();
            int size = urls.size();
            // Joins URLs with commas only between them, e.g. [u1, u2] gives "u1,u2" and an empty
            // list gives "".
            for (int i = 0;i<size;i++){
                if (i==size-1){
                    stringBuilder.append(urls.get(i));
                }else{
                    stringBuilder.append(urls.get(i));
                    stringBuilder.append(",");
                }
            }
            workOrder.setPictureUrl(stringBuilder.toString());
        }

        workOrder.setWorkSource("01");
        workOrder.setQuestionDesc(editText.getText().toString());
        // upload has already rejected the case of no chosen index (-1) before this point.
        workOrder.setQuestionType(feedBackQuestionAdapter.getItem(feedBackQuestionAdapter.getSelectPos()).getValue());
        // Falls back to an empty uuid when none is stored.
        workOrder.setUserUuid(SharedPreferencesUtil.getString(this, "uuid", ""));
        bizPara.setUscWorkOrder(workOrder);

        request.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().workOrderSave(request).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()){
                    BaseRsp<String> baseRsp = response.body();
                    // Code 2000 closes the screen; any other code, or an HTTP error, shows a
                    // failure tip in place of the wait dialog.
                    if (baseRsp.code.equals("2000")){
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"反馈成功":baseRsp.msg,WaitDialog.TYPE.SUCCESS);
                        // Closes right after showing the tip, unlike handleMsg, which waits for
                        // the tip to be dismissed.
                        FeedBackActivity.this.finish();
                    }else{
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"反馈失败":baseRsp.msg,WaitDialog.TYPE.ERROR);
                    }
                }else{
                    TipDialog.show("反馈失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("反馈失败",WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Checks the form, shows a wait dialog, then either saves directly or uploads images first;
     * the wait dialog stays up until a result tip replaces it.
     */
    private void upload(){
        if(feedBackQuestionAdapter.getSelectPos()==-1){
            TipDialog.show("请选择问题类型");
            return;
        }
        // Trimmed, so a description of only whitespace is rejected.
        if (editText.getText().toString().trim().length()==0){
            TipDialog.show("请输入问题和意见");
            return;
        }

        WaitDialog.show(R.string.waiting);
        if (selected.size()==0){
            save(null);
        }else{
            uploadImg();
        }
    }
}
