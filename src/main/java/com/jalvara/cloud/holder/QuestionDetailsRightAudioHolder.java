/*
 * Renders one audio reply in the question-details chat list. initView inflates the row and caches
 * its views. refreshView then fills in the time, the avatar and the duration, sizes the audio
 * bubble from the duration, and makes sure the clip is in local storage. The two length limits
 * given to the constructor set the bubble width, so they must be sensible before refreshView runs.
 * A download starts only when no file with the same name is already in the audio directory.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

public class QuestionDetailsRightAudioHolder extends BaseHolder<Reply> {
    private ImageView head;
    private TextView time;
    private FrameLayout recoder_length;
    private View recoder_anim;
    private TextView recoder_time;
    /**
     * Pixel bounds for the bubble width; if both stay at zero, the computed width is always zero.
     */
    private int mMaxItemLength = 0;
    private int mMinItemLength = 0;

    public QuestionDetailsRightAudioHolder(Context context, int maxItemLength, int minItemLength) {
        super(context);
        this.mMaxItemLength = maxItemLength;
        this.mMinItemLength = minItemLength;
    }

    public QuestionDetailsRightAudioHolder(int maxItemLength, int minItemLength) {
        // Builds the holder with a null context; none of this class's own methods read the
        // context.
        this(null, maxItemLength, minItemLength);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_chat_right_audio);
        time = (TextView) view.findViewById(R.id.time);
        head = (ImageView) view.findViewById(R.id.head);
        recoder_length = (FrameLayout) view.findViewById(R.id.recoder_length);
        recoder_anim = view.findViewById(R.id.recoder_anim);
        recoder_time = (TextView) view.findViewById(R.id.recoder_time);
        return view;
    }

    @Override
    public void refreshView() {
        Reply data = getData();
        try {
            // A create_date that is not numeric is shown as it is.
            time.setText(DateUtil.getTimeGap(Long.parseLong(data.getCreate_date())));
        } catch (Exception e) {
            time.setText(data.getCreate_date());
        }
        ImageUtils.load(head, data.getPicurl());
        recoder_time.setText(data.getVoicelong());
        ViewGroup.LayoutParams params = recoder_length.getLayoutParams();
        // Width grows by mMaxItemLength/60 per unit of voicelong, using integer division. For
        // example, max 600, min 100 and voicelong "12" give 100 + 10*12 = 220. voicelong must be
        // an integer string, or parseInt throws.
        params.width = mMinItemLength + (mMaxItemLength / 60) * Integer.parseInt(data.getVoicelong());
        // Caps the width at min + max; with the numbers above, voicelong "90" would give 1000 and
        // is clipped to 700.
        if (params.width > mMinItemLength + mMaxItemLength) {
            params.width = mMinItemLength + mMaxItemLength;
        }
        recoder_length.setLayoutParams(params);

        downloadFile();
    }

    /**
     * The local name comes from the reply's content path, so replies whose paths end in the same
     * file name share one local file and only the first is fetched. The download is given no
     * callback, so the row is not told when it finishes.
     */
    private void downloadFile() {
        String path = getData().getContent();
        String fileName = FileUtils.getFileName(path);
        String target = FileUtils.getAudioDir() + fileName;
        File f = new File(target);
        if (!f.exists()) {
            HttpUtils httpUtils = new HttpUtils();
            // The reply content is used as a server-relative path appended to a fixed host.
            String url = "http://203.0.113.10" + path;
            httpUtils.download(url, target, null);
        }
    }
}
