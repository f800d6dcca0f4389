/*
 * Shows a centered dialog that explains a permission request, choosing its title and body from the
 * first entry of the array passed to setPermissons. Tapping the confirm view closes the dialog and
 * hands that same array to the registered listener, so callers should set both before showing it.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

public class PermissionTipDialog extends Dialog implements View.OnClickListener{

    private TextView aim_tip_id_item_title,aim_tip_id_item_content,aim_tip_id_recycle_view;
    private MyTClickListener<String[]> myTClickListener;

    /**
     * Kept so onClick returns exactly the array whose text is displayed; null until setPermissons
     * runs.
     */
    private String[] permissons;

    public PermissionTipDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        // A transparent window background means only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tips, null);
        setContentView(view);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Offsets the centered window by 20 pixels along y.
        params.y=20;
        window.setAttributes(params);
        setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        aim_tip_id_item_title = view.findViewById(R.id.aim_tip_id_item_title);
        aim_tip_id_item_content = view.findViewById(R.id.aim_tip_id_item_content);
        aim_tip_id_recycle_view = view.findViewById(R.id.aim_tip_id_recycle_view);
        aim_tip_id_recycle_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view reaches here; the dialog is dismissed first, and with no listener
        // set the tap just closes it.
        if(v.getId()==R.id.aim_tip_id_recycle_view){
            dismiss();
            if(myTClickListener!=null){
                myTClickListener.click4T(permissons);
            }
        }
    }

    public void setMyTClickListener(MyTClickListener<String[]> myTClickListener) {
        this.myTClickListener = myTClickListener;
    }

    public String[] getPermissons() {
        return permissons;
    }

    public void setPermissons(String[] permissons) {
        this.permissons = permissons;
            // Throws if the array is empty or null; an unrecognized first permission leaves the
            // layout's default text in place.
            switch (permissons[0]){
                case "android.permission.CAMERA":
                    aim_tip_id_item_title.setText("访问摄像头");
                    aim_tip_id_item_content.setText("用于拍照、录制视频等场景");
                    // More than two entries, e.g. {CAMERA, WRITE_EXTERNAL_STORAGE,
                    // READ_EXTERNAL_STORAGE}, switch to combined camera and storage text; with two
                    // or fewer, the camera-only text stays.
                    if(permissons.length>2){
                        aim_tip_id_item_title.setText("访问摄像头/读取存储卡");
                        aim_tip_id_item_content.setText("用于拍摄身份证照片后保存、上传身份证照片，进行身份识别");
                    }
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                    aim_tip_id_item_title.setText("读取/存储空间 照片/视频/音频");
                    aim_tip_id_item_content.setText("用于在添加、制作、上传、发布、分享、下载、搜索、识别图片和视频等场景中写入相册和文件内容");
                    // Uses the same combined text as the camera case, so a group led by a storage
                    // permission reads the same.
                    if(permissons.length>2){
                        aim_tip_id_item_title.setText("访问摄像头/读取存储卡");
                        aim_tip_id_item_content.setText("用于拍摄身份证照片后保存、上传身份证照片，进行身份识别");
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                    aim_tip_id_item_title.setText("获取当前位置信息");
                    aim_tip_id_item_content.setText("用于提供当前地区的天气、资讯等信息");
                    break;
                default:

                    break;
            }
    }
}
