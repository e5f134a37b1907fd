/*
 * Shows a post with the author's picture, nickname and creation time, its title and content, and
 * up to three pictures whose addresses are packed into the url field with '#' between them. A null
 * or empty url hides the whole picture row; otherwise the row is shown and the number of pieces
 * decides how many of iv1 to iv3 are loaded and visible.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FengYuXuanBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

public class FengYuXuan2_Holder extends BaseHolder<FengYuXuanBean>{

	private ImageView head;
	private TextView name;
	private TextView time;
	private TextView title;
	private TextView content;
	private LinearLayout ll;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	/**
	 * Holds the item bound by the last refreshView.
	 */
	private FengYuXuanBean data;

	public FengYuXuan2_Holder() {
	}

	public FengYuXuan2_Holder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_baoguangtai2);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		iv3 = (ImageView) view.findViewById(R.id.iv3);
		return view;
	}

	@Override
	public void refreshView() {
		data = getData();
		time.setText(data.getCreatetime());
		name.setText(data.getNickname());
		title.setText(data.getTitle());
		content.setText(data.getContent());
		//加载用户的头像
		ImageUtils.load(head, data.getPicurl());

		String url = data.getUrl();
		if(!TextUtils.isEmpty(url)){
			//url有值 ，最多是三张图，以#作为区分
			String[] split = url.split("#");
			// Set on every bind because a previous bind with no url may have left the row GONE.
			ll.setVisibility(View.VISIBLE);
			// String.split drops trailing empty pieces, so "a#b#" gives two pieces like "a#b" and
			// takes case 2; with more than three, such as "a#b#c#d", only the first three are
			// shown.
			if(split.length>=3){
				ImageUtils.load(iv1, split[0]);
				ImageUtils.load(iv2, split[1]);
				ImageUtils.load(iv3, split[2]);
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
			}else{
				switch (split.length) {
				case 1:
					ImageUtils.load(iv1, split[0]);
					iv1.setVisibility(View.VISIBLE);
					//第二第三张要及时隐藏，当list不在对应位置时， view创建时为空，因此此处必须隐藏
					iv2.setVisibility(View.INVISIBLE);
					iv3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					ImageUtils.load(iv1, split[0]);
					ImageUtils.load(iv2, split[1]);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					//第三张需要及时隐藏
					iv3.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}else {
			//url没有值，整个ll里面的图片组件要全部隐藏
			ll.setVisibility(View.GONE);
		}

	}
}
