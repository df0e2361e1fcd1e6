/*
 * Shows an app update dialog that downloads an APK from apkUrl with AppUpdater and then starts its
 * installation. onCreate inflates the layout and calls initView, which deletes any earlier
 * download at the target path, sets saveDir only when external storage is mounted, and wires the
 * buttons. Pressing update hides the button row, shows the progress bar and calls downLoadApk,
 * whose listener drives the progress text and bar and brings the buttons back when the download or
 * the install fails.
 */
package com.mc.callshow.flicker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.callshow.flicker.R;
import com.mc.callshow.flicker.util.ToastUtils;

import com.update.download.AppUpdater;

import java.io.File;

public class SDFxVersionDialog extends Dialog {

    /**
     * statu is compared with the string "false" after a successful install: only then is the
     * dialog dismissed, while any other value, null included, keeps it open with the buttons shown
     * again.
     */
    public String statu, version, description;

    public Linstener mLinstener;
    public String mPath;
    public Window mDialogWindow;
    public TextView mBtUpdate, mBtNoUpdate, mTvProgress, mTvDescription;
    public LinearLayout mLinearLayout;
    public String apkUrl;
    public Activity context;
    public ProgressBar numberProgressPar;
    public ImageView mxVersions = null;
    /**
     * Stays null when external storage is not mounted; the update button checks it before
     * downloading because downLoadApk dereferences it.
     */
    public File saveDir = null;

    public SDFxVersionDialog(Activity context, String version, String description, String apkUrl, String statu) {
        super(context, R.style.dialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.statu = statu;
        this.apkUrl = apkUrl;
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_no_update);
        mxVersions = findViewById(R.id.mxversions);
        mTvDescription = findViewById(R.id.versions);
        numberProgressPar = findViewById(R.id.pb_update);
        mLinearLayout = findViewById(R.id.ll_update_buttons);
        mTvProgress = findViewById(R.id.tv_update_progress);

        mTvDescription.setText(description);
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A file or directory left at this path by an earlier run is removed before the next
        // download starts.
        String path = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
        recursionDeleteFile(new File(path));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = new File(path);
        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }

        mxVersions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveDir == null) {
                    ToastUtils.showShort("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShort("开始下载");
                numberProgressPar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downLoadApk();
            }
        });

    }

    /**
     * Deletes depth-first, children before their parent, so each directory is empty when its own
     * delete runs; a path that does not exist is neither file nor directory and is ignored.
     */
    public void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be read; in that case only the
            // delete of the directory itself is tried.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public void downLoadApk() {
        AppUpdater.with(context).url(apkUrl).path(saveDir.getAbsolutePath()).listener(new AppUpdater.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String path) {
                // Forced to 100% whatever the last onLoading value was, since the download has
                // completed.
                mTvProgress.setText("升级中(" + 100 + "%)");
                numberProgressPar.setProgress(100);
                AppUpdater.install(context, path, new AppUpdater.InstallListener() {
                    @Override
                    public void onFail(Exception e) {
                        System.out.println("错误信息: " + e.getMessage());
                        mTvProgress.setText("");
                        numberProgressPar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        if ("false".equals(statu)) {
                            dismiss();
                        } else {
                            mTvProgress.setText("");
                            numberProgressPar.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                numberProgressPar.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current) {

                // Percentage in 0..100 by integer division in long arithmetic, e.g. 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; an unknown or zero total
                // shows 0 instead of dividing by zero.
                int text = total > 0 ? (int) ((current * 100) / total) : 0;
                mTvProgress.setText("升级中(" + text + "%)");
                numberProgressPar.setProgress(text);
            }

            @Override
            public void cancle() {

            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_xz_dialog);
        // Back and outside touches cannot close the dialog; only the two close views and a
        // successful install with statu "false" dismiss it.
        setCancelable(false);
        // A transparent window background leaves only the layout's own shapes visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    public interface Linstener {
        void onClick(View v);
    }

    public void setDismissListener(Linstener mLinstener) {
        this.mLinstener = mLinstener;

    }
}
