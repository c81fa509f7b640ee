// The course player. The original played through a live / video streaming service that is not part of
// this code; the stream service itself is not rebuilt: the id passed in is handed to the platform's
// VideoView as a URI.
package com.pelvolix.zzb.wyzzb.ui.fragment.four;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvolix.zzb.wyzjb.R;

/**
 * 播放页：Intent 带 "arges" 字符串数组，[0] 标题，[1] 直播或视频 id。
 */
public class AdvancedPlayActivity extends AppCompatActivity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_play);
        String[] arges = getIntent().getExtras().getStringArray("arges");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(arges[0]);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(arges[1]));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }
}
