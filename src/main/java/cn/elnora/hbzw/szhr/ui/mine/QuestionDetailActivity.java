/*
 * Shows one question's title and answer from the "data" intent extra and lets the user mark it as
 * solved or unsolved. initData fills the text, then getProblemDetail fetches the user's earlier
 * record and highlights the matching option. Tapping either option row disables both rows and
 * calls feedback. feedback sends status "01" for rlSolve or "02" for rlUnsolve, and its callbacks
 * restyle both options on success. Both requests carry the user uuid that is stored in shared
 * preferences under "uuid".
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ProblemListItem;
import cn.elnora.hbzw.szhr.data.ProblemRecord;
import cn.elnora.hbzw.szhr.data.UscProblemRecord;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionDetailActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvQuestionName;
    private TextView tvQuestionContent;
    private RelativeLayout rlSolve;
    private TextView tvSolve;
    private RelativeLayout rlUnsolve;
    private TextView tvUnSolve;

    /**
     * Question received as the "data" extra in initData. Both feedback and getProblemDetail send
     * its uuid to the server.
     */
    private ProblemListItem data;



    @Override
    protected void singleClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlSolve:
            case R.id.rlUnsolve:
                // Detaching both listeners blocks a second tap on either row while a request is in
                // flight. Both feedback callbacks set this activity back as the listener, whether
                // the call succeeds, returns an error code or fails.
                rlSolve.setOnClickListener(null);
                rlUnsolve.setOnClickListener(null);
                WaitDialog.show(R.string.waiting);
                feedback(view.getId());
                break;

        }
    }

    /**
     * Builds a GzhReq whose BizPara holds a ProblemRecord with the user uuid, the question uuid
     * and a status chosen from the tapped id, then enqueues updateFeedback.
     */
    private void feedback(int id) {

        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        ProblemRecord uscProblemRecord = new ProblemRecord();
        uscProblemRecord.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        uscProblemRecord.setProblemUuid(data.getUuid());
        // Example: a tap on rlSolve sends "01". Any other id, which singleClick limits to
        // rlUnsolve, sends "02".
        uscProblemRecord.setStatus(id==R.id.rlSolve? "01":"02");
        bizPara.setUscProblemRecord(uscProblemRecord);
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance()
                .getService()
                .updateFeedback(gzhReq)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        BaseRsp baseRsp = response.body();
                        // Only a non-null body with code "2000" counts as success. The server's
                        // msg is shown when present, otherwise a fixed text.
                        if (baseRsp!=null&&"2000".equals(baseRsp.code)){
                            TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"反馈成功":baseRsp.msg,
                                    WaitDialog.TYPE.SUCCESS);
                            // The two options are styled as opposites. If isSolve is true, tvSolve
                            // gets color_079CFB and the clicked icon while tvUnSolve returns to
                            // color_888888 and the plain icon; if false, the reverse. This
                            // replaces any earlier choice shown by getProblemDetail.
                            boolean isSolve = id==R.id.rlSolve;
                            tvSolve.setTextColor(mContext.getResources().getColor(isSolve?R.color.color_079CFB:R.color.color_888888));
                            tvUnSolve.setTextColor(mContext.getResources().getColor(isSolve?R.color.color_888888:R.color.color_079CFB));
                            Drawable solveDrawable = getResources().getDrawable(isSolve?R.mipmap.icon_solve_click:R.mipmap.icon_solve);
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds are set to the intrinsic size first. Without them the icon
                            // has zero size and does not appear.
                            solveDrawable.setBounds(0, 0, solveDrawable.getIntrinsicWidth(),solveDrawable.getIntrinsicHeight() );
                            tvSolve.setCompoundDrawables(solveDrawable, null, null, null);
                            Drawable unsolveDrawable = getResources().getDrawable(isSolve?R.mipmap.icon_unsolve:R.mipmap.icon_unsolve_click);
                            unsolveDrawable.setBounds(0, 0, unsolveDrawable.getIntrinsicWidth(),unsolveDrawable.getIntrinsicHeight() );
                            tvUnSolve.setCompoundDrawables(unsolveDrawable, null, null, null);

                        }else {
                            // On an error the options keep their previous look. Only the tip
                            // differs: the server's msg if present, otherwise a fixed failure
                            // text.
                            TipDialog.show(baseRsp==null||TextUtils.isEmpty(baseRsp.msg)?"反馈失败":baseRsp.msg, WaitDialog.TYPE.ERROR);
                        }
                        rlSolve.setOnClickListener(QuestionDetailActivity.this);
                        rlUnsolve.setOnClickListener(QuestionDetailActivity.this);
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("反馈失败", WaitDialog.TYPE.ERROR);
                        rlSolve.setOnClickListener(QuestionDetailActivity.this);
                        rlUnsolve.setOnClickListener(QuestionDetailActivity.this);
                    }
                });
    }

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    protected void initData() {
        // initView must already have run, because the text views it finds are written here.
        data = (ProblemListItem) getIntent().getSerializableExtra("data");
        if (data!=null){
            tvQuestionName.setText(data.getTitle());
            tvQuestionContent.setText(data.getAnswer());
        }
        getProblemDetail();
    }

    private void getProblemDetail() {
        // Without a question there is no uuid to ask about, so neither option is highlighted.
        if (data==null){
            return;
        }
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setProblemUuid(data.getUuid());
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance()
                .getService()
                .uscProblemRecord(gzhReq)
                .enqueue(new Callback<BaseRsp<UscProblemRecord>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<UscProblemRecord>> call, Response<BaseRsp<UscProblemRecord>> response) {
                        if (response.isSuccessful()){
                            BaseRsp<UscProblemRecord> baseRsp = response.body();
                            // This local shadows the data field. It holds the server's record, not
                            // the question passed in.
                            UscProblemRecord data = baseRsp.data;
                            if ("2000".equals(baseRsp.code)&&data!=null){
                                // The status is normalized before styling. An outer "01" is
                                // replaced by the nested record's status, and any other outer
                                // value becomes "03". Example: outer "01" with nested "02" ends as
                                // "02" and highlights tvUnSolve; outer "00" ends as "03" and
                                // highlights nothing.
                                if ("01".equals(data.getStatus())){
                                    data.setStatus(data.getUscProblemRecord().getStatus());
                                }else {
                                    data.setStatus("03");
                                }
                                if ("01".equals(data.getStatus())){
                                    tvSolve.setTextColor(mContext.getResources().getColor(R.color.color_079CFB));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_solve_click);
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight() );
                                    tvSolve.setCompoundDrawables(drawable, null, null, null);
                                }else if ("02".equals(data.getStatus())){
                                    tvUnSolve.setTextColor(mContext.getResources().getColor(R.color.color_079CFB));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_unsolve_click);
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight() );
                                    tvUnSolve.setCompoundDrawables(drawable, null, null, null);
                                }

                            }

                        }
                    }

                    // A failed lookup is ignored, so neither option is highlighted.
                    @Override
                    public void onFailure(Call<BaseRsp<UscProblemRecord>> call, Throwable t) {

                    }
                });

    }

    @Override
    protected void initView() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvQuestionName = findViewById(R.id.tvQuestionName);
        tvQuestionContent = findViewById(R.id.tvQuestionContent);
        tvSolve = findViewById(R.id.tvSolve);
        tvUnSolve = findViewById(R.id.tvUnSolve);
        rlSolve = findViewById(R.id.rlSolve);
        rlUnsolve = findViewById(R.id.rlUnsolve);

        // Both rows use this activity as their listener. feedback clears these same two listeners
        // and then restores them.
        rlSolve.setOnClickListener(this);
        rlUnsolve.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }
}
