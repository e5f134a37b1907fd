/*
 * Renders an audio message in the right-hand layout, with the sender's nickname, a bar whose width
 * grows with the duration, and a background download of the audio file. refreshView sizes the bar
 * from the seconds and then starts a download into the audio directory when the file is absent and
 * no download of it is running. Running downloads are tracked in a static set shared by every
 * instance. A long press on the avatar inside GroupChatActivity posts the bound Message to that
 * activity's handler with GROUP_CHAT_AT_ACTION.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.GroupChatActivity;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ChatRightAudioHolder extends BaseHolder<Message> {

	
	private TextView time;
	private ImageView head;
	private FrameLayout recoder_length;
	private View 	recoder_anim;
	private TextView recoder_time;
	private TextView nickname;

	// 正在下载的语音文件,重新绑定时不再重复下载
	private static final Set<String> downloading = new HashSet<String>();
	
	/**
	 * Set once by the constructor and read only when refreshView sizes the bar.
	 */
	private int mMaxItemLength=0;  
    private int mMinItemLength=0; 
	
	public ChatRightAudioHolder(Context context,int maxItemLength, int minItemLength) {
		
		super(context);
		mMaxItemLength = maxItemLength;  
        mMinItemLength = minItemLength;  
	}
	
	/**
	 * Passes a null context, which makes the avatar long press do nothing.
	 */
	public ChatRightAudioHolder(int maxItemLength, int minItemLength) {
		this(null, maxItemLength, minItemLength);
	}

	@Override
	public View initView() {
		View view=UIUtils.inflate(R.layout.item_chat_right_audio);
		time=(TextView)view.findViewById(R.id.time);
		head=(ImageView)view.findViewById(R.id.head);
		recoder_length=(FrameLayout)view.findViewById(R.id.recoder_length);
		recoder_anim= view.findViewById(R.id.recoder_anim);
		recoder_time=(TextView)view.findViewById(R.id.recoder_time);
		nickname=(TextView)view.findViewById(R.id.nickname);
		
		initEvent();
		return view;
	}

	@Override
	public void refreshView() {
		
		Message message = getData();
		time.setText(message.getMsgTime());
		nickname.setText(message.getNick());
		ImageUtils.load(head, message.getIcon());
		recoder_time.setText(message.getSeconds()+"");
		ViewGroup.LayoutParams params = recoder_length.getLayoutParams();
		// Width grows by max/60 per second using integer division and is capped at min+max.
		params.width = mMinItemLength + (mMaxItemLength / 60) * message.getSeconds(); 
		// Example with min 100 and max 600: the step is 600/60 = 10 per second, so 12 s gives 220
		// and 90 s gives 1000, which is capped to 700. With max below 60 the step is 0 and every
		// bar is min wide.
		if(params.width>mMinItemLength + mMaxItemLength){
			params.width = mMinItemLength + mMaxItemLength;
		}
		recoder_length.setLayoutParams(params);
		
		// The audio is downloaded into the audio directory only if it is not already there and not
		// being downloaded. Content is a server path appended to the host. The download goes to a
		// temporary file that takes the real name only when complete; a failed one is deleted, so
		// the next bind fetches it again.
		final File f=new File(FileUtils.getAudioDir()+FileUtils.getFileName(message.getContent()));
		// add both tests and claims the path in one call. It returns false while a download for
		// that path is running, so binding the same message again starts nothing. Each callback
		// removes the path.
		if(!f.exists() && downloading.add(f.getPath())){
			String dirPath = FileUtils.getAudioDir();
			String name = FileUtils.getFileName(message.getContent());
			final File tmp=new File(dirPath+name+".tmp");
			HttpUtils http=new HttpUtils();
			http.download("http://203.0.113.1"+message.getContent(), tmp.getPath(), new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// A partly written file only ever exists under the .tmp name, so the exists
					// check above never sees an incomplete file.
					tmp.renameTo(f);
					downloading.remove(f.getPath());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					tmp.delete();
					downloading.remove(f.getPath());
				}
			});
		}
	}
	
	private void initEvent(){
		head.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Without a GroupChatActivity context the press is still consumed, but nothing is
				// posted.
				if(context==null || !(context instanceof GroupChatActivity)){
					return true;
				}
				// obtain takes a pooled android.os.Message. Its obj carries the bound chat Message
				// to the activity's handler.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = GroupChatActivity.GROUP_CHAT_AT_ACTION;
				msg.obj = getData();
				((GroupChatActivity)context).getAtHandler().sendMessage(msg);
				return true;
			}
		});
	}

}
