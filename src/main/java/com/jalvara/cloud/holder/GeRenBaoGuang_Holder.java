/*
 * Binds one personal exposure post to a row. initView inflates it and caches the avatar, four text
 * views, the image strip and its three image slots, and refreshView fills them from the current
 * post. The image strip is set up again on every refresh because rows are reused for other posts.
 */
package com.jalvara.cloud.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.GeRenBaoGuangBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 个人曝光的条目: 头像, 昵称, 时间, 标题, 内容, 最多三张图
 */
public class GeRenBaoGuang_Holder extends BaseHolder<GeRenBaoGuangBean> {

	private ImageView head;
	private TextView name;
	private TextView time;
	private TextView title;
	private TextView content;
	private LinearLayout ll;
	private ImageView[] ivs;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_baoguangtai2);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ivs = new ImageView[] { (ImageView) view.findViewById(R.id.iv1),
				(ImageView) view.findViewById(R.id.iv2),
				(ImageView) view.findViewById(R.id.iv3) };
		return view;
	}

	@Override
	public void refreshView() {
		GeRenBaoGuangBean data = getData();
		name.setText(data.getNickname());
		time.setText(data.getCreatetime());
		title.setText(data.getTitle());
		content.setText(data.getContent());
		ImageUtils.load(head, data.getPicurl());

		// 图片以#分隔, 最多显示三张; 复用的条目要把多余的隐藏
		String url = data.getUrl();
		// With no image string the whole strip is hidden and the slots keep whatever they showed
		// before.
		if (TextUtils.isEmpty(url)) {
			ll.setVisibility(View.GONE);
			return;
		}
		ll.setVisibility(View.VISIBLE);
		String[] split = url.split("#");
		for (int i = 0; i < ivs.length; i++) {
			if (i < split.length) {
				ImageUtils.load(ivs[i], split[i]);
				ivs[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the slot's space. So with "a#b" the first two slots load and the
				// third stays an empty gap, and with four paths the fourth is never shown.
				ivs[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
