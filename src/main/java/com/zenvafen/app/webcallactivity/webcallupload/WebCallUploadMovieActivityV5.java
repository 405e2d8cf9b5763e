/*
 * Lets the user choose a video through the system chooser, reject it if it runs longer than a
 * minute limit, upload it to the endpoint named in the app config and send the result back to the
 * caller. The limit comes from the launching intent in initView, and initData opens the chooser
 * straight away. onActivityResult turns the pick into a file path, reads its duration and calls
 * UploadFile. The callbacks record status 0 while uploading, 1 on success and 2 on failure in
 * uploadMovieInfo, and the OK button returns it only once file info is present. selectedVideo,
 * movieSeconds and uploadMovieInfo carry state between picking, retrying and confirming.
 */
package com.zenvafen.app.webcallactivity.webcallupload;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvafen.app.AppApplication;
import com.zenvafen.app.BaseActivity;
import com.zenvafen.app.R;
import com.zenvafen.app.data.FileInfo;
import com.zenvafen.app.data.MovieInfo;
import com.zenvafen.app.data.UploadMovieInfo;
import com.zenvafen.app.network.FileNetWorkCallBack;
import com.zenvafen.app.network.NetWorkManager;
import com.zenvafen.app.utils.FileUtil;

/**
 * 上传录像
 */
public class WebCallUploadMovieActivityV5 extends BaseActivity {

    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvOk)
    TextView tvOk;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.movieLayout)
    RelativeLayout movieLayout;
    @Bind(R.id.uploadingLayout)
    RelativeLayout uploadingLayout;
    @Bind(R.id.tvUploadAgain)
    TextView tvUploadAgain;
    @Bind(R.id.fabAddMovie)
    FloatingActionButton fabAddMovie;

    //限制上传录像的时长，单位：分钟
    private long limitMinute=5;
    private String videoPath = "";
    /**
     * Serves as the chooser's request code and also as the result code given to setResult in the
     * tvOk branch, so the caller receives 99 rather than RESULT_OK.
     */
    private static final int REQ_CODE = 99;

    /**
     * Set from FileUtil.timeParse when a pick with a positive duration is accepted. While it is 0,
     * tvOk never returns a result.
     */
    private long movieSeconds = 0;
    /**
     * Recreated for every pick with a positive duration, so a returned object never mixes an older
     * upload's file info with a newer video's length.
     */
    private UploadMovieInfo uploadMovieInfo = new UploadMovieInfo();

    @OnClick({R.id.fabAddMovie, R.id.ivBack, R.id.tvOk, R.id.tvUploadAgain})
    void click(View view) {
        switch (view.getId()) {
            case R.id.fabAddMovie:
                selectMovie();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvOk://直接返回
                // Both conditions are needed: movieSeconds is set before the upload starts, so file
                // info being present is what shows the upload finished.
                if ((movieSeconds>0) && (uploadMovieInfo.getFileInfo() != null)) {
                    // The host URL and the movie length are added only when returning, and the
                    // length is stored as text: 300 becomes "300".
                    uploadMovieInfo.setHostUrl(AppApplication.getInstance().getAppConfig().getAppConfigOa("oa_host"));

                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setLengthOfTime(String.valueOf(movieSeconds));
                    uploadMovieInfo.setMovieInfo(movieInfo);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", uploadMovieInfo);
                    intent.putExtra("Upload.movieResult", bundle);
                    setResult(REQ_CODE, intent);
                    finish();
                } else {
                    // UploadFile sets 0 and the fail callback sets 2. Other statuses show no
                    // toast.
                    if(uploadMovieInfo.getUploadStatus()==0){
                        AppApplication.getInstance().showToast("正在上传...");
                    }else if(uploadMovieInfo.getUploadStatus()==2){
                        AppApplication.getInstance().showToast("上传失败，请重新选择上传");
                    }
                }
                break;
            case R.id.tvUploadAgain:
                // selectedVideo is null before the first pick and after an over-limit pick, so
                // tapping retry then has no effect.
                if(selectedVideo!=null) {
                    uploadingLayout.setVisibility(View.VISIBLE);
                    UploadFile(selectedVideo);
                }
                break;
        }
    }

    @Override
    public void initView() {
        tvTitle.setText(getResources().getText(R.string.upload_movie));
        tvOk.setVisibility(View.VISIBLE);

        Bundle b = getIntent().getBundleExtra("bundle");// 接收Bundle数据
        if(b!=null) {
            // A missing key makes getInt return 0, so only a positive value replaces the default
            // of 5 minutes.
            int tempMinute = b.getInt("limitMinute");
            if (tempMinute>0) {
                limitMinute = tempMinute;
            }
        }
    }

    @Override
    public void initData() {
        // The chooser is shown immediately when the screen starts, and the fab can open it again.
        selectMovie();
    }

    private void selectMovie() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");//只匹配视频类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "选择视频"),
                    REQ_CODE);
        } catch (ActivityNotFoundException ex) {
            // Reached when no app handles the get-content intent. Only a toast is shown, and the
            // screen remains open without a selection.
            AppApplication.getInstance().showToast("亲，木有文件管理器啊-_-!!");
        }
    }

    private Uri selectedVideo;
    //相册视频选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            if(data!=null) {
                selectedVideo = data.getData();

                videoPath = FileUtil.getPath(this, selectedVideo);
                // The content Uri from the chooser is swapped for one parsed from the resolved
                // path, and that is the Uri both the upload and the retry use.
                selectedVideo = Uri.parse(videoPath);
                long millis = FileUtil.getDuration(videoPath);
                // A non-positive duration skips everything below, leaving the previous pick's
                // state in place.
                if (millis > 0) {
                    tvName.setText(videoPath);

                    uploadMovieInfo = new UploadMovieInfo();
                    movieSeconds = FileUtil.timeParse(millis);
                    // The limit is compared in seconds against movieSeconds, so timeParse is
                    // assumed to return seconds here; for example, a limit of 5 allows up to 300.
                    if(movieSeconds<=limitMinute*60) {

                        movieLayout.setVisibility(View.VISIBLE);
                        uploadingLayout.setVisibility(View.VISIBLE);
                        UploadFile(selectedVideo);
                    }else{
                        // With the Uri cleared, retry is disabled for this over-long video, and a
                        // new pick through the fab is needed.
                        selectedVideo=null;
                        uploadingLayout.setVisibility(View.GONE);
                        tvUploadAgain.setVisibility(View.VISIBLE);
                        AppApplication.getInstance().showToast("允许上传的最长分钟数: "+limitMinute+"分钟");
                    }
                }
            }
        }else if(resultCode!=RESULT_OK){
        }
    }

    protected void UploadFile(Uri uri) {
        // Captured here so callbacks from a slower earlier upload write into the object they
        // started with, not into one replaced by a later pick.
        final UploadMovieInfo info = uploadMovieInfo;
        info.setUploadStatus(0);
        NetWorkManager.getInstance().uploadFile(

                AppApplication.getInstance().getAppConfig()
                .getAppConfigOa("oa_file_upload"),
                this, 0, uri, new FileNetWorkCallBack<FileInfo>() {

                    @Override
                    public void fail(final String msg) {
                        // Posted to the UI thread since it changes views and the status checked by
                        // the tvOk branch.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppApplication.getInstance().showToast(msg);
                                uploadingLayout.setVisibility(View.GONE);
                                tvUploadAgain.setVisibility(View.VISIBLE);
                                info.setUploadStatus(2);
                            }
                        });
                    }

                    @Override
                    public void success(final FileInfo object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvUploadAgain.setVisibility(View.GONE);
                                uploadingLayout.setVisibility(View.GONE);

                                info.setUploadStatus(1);
                                // Once file info is set, the tvOk condition holds and the result
                                // can be returned.
                                info.setFileInfo(object);
                            }
                        });
                    }
                });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_uploadmovie;
    }

}
