package cn.elnora.hbzw.szhr.ui.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.ui.MainActivity;

/**
 * Use the {@link IntroduceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntroduceFragment extends BaseFragment {

    /**
     * These argument keys are written in newInstance and read in onCreate, so both places have to
     * change together.
     */
    private static final String ARG_PAGE = "param1";
    private static final String ARG_SHOW_GO_NEXT = "param2";

    private String page;
    private Boolean showGoNext;
    private ImageView ivImg;
    private TextView tvGoNext;

    public IntroduceFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param page Page number, "0" to "2".
     * @param showGoNext Whether the page shows the button that leaves the intro.
     * @return A new instance of fragment IntroduceFragment.
     */
    public static IntroduceFragment newInstance(String page, boolean showGoNext) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        args.putBoolean(ARG_SHOW_GO_NEXT,showGoNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getString(ARG_PAGE);
            // This stores into a boxed Boolean. If getArguments() is null, showGoNext stays null and
            // unboxing it in initView throws.
            showGoNext = getArguments().getBoolean(ARG_SHOW_GO_NEXT,false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce;
    }

    @Override
    protected void initView() {
        ivImg = rootView.findViewById(R.id.ivImg);
        tvGoNext = rootView.findViewById(R.id.tvGoNext);

        // page must be non-null here, or the switch throws. Any value other than "0", "1" or
        // "2" leaves the image unset.
        switch (page) {
            case "0":
                ivImg.setImageResource(R.mipmap.bg_gzh_introduce_one);
                break;
            case "1":
                ivImg.setImageResource(R.mipmap.bg_gzh_introduce_two);
                break;
            case "2":
                ivImg.setImageResource(R.mipmap.bg_gzh_introduce_three);
                break;
        }

        // The button only exists on the page created with showGoNext true. Elsewhere it is GONE,
        // so it cannot be clicked.
        tvGoNext.setVisibility(showGoNext ? View.VISIBLE : View.GONE);
        tvGoNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View view) {
        // This starts MainActivity before closing the intro. Closing goes through the
        // application's lifecycle tracker, which finishes the IntroduceActivity from inside this
        // fragment.
        startActivity(new Intent(getContext(), MainActivity.class));
        GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(IntroduceActivity.class);
    }
}
