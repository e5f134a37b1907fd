/*
 * Shows the details of one hongbao message: the sender's icon, the sender's nickname followed by a
 * fixed string, the message text, and a list built from the HongBaoBean's content. Both objects
 * arrive as serializable extras, which runAction sets under MESSAGE and HONGBAO. init reads them
 * before initView and the adapter use them.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.HongBaoDetailsAdapter;
import com.jalvara.cloud.bean.HongBaoBean;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_hongbao_details)
public class HongBaoDetailsActivity extends Activity
{

    @ViewById(R.id.title_name)
    TextView titleName;

    @ViewById(R.id.head)
    ImageView head;

    @ViewById(R.id.nickname)
    TextView nickname;

    @ViewById(R.id.content)
    TextView content;

    @ViewById(R.id.lv)
    ListView lv;

    private Message msg;
    private HongBaoBean hongbao;
    private HongBaoDetailsAdapter adapter;

    @AfterViews
    void init()
    {
        // Both extras are required, because initView and the adapter dereference msg and hongbao
        // without a null check.
        msg = (Message) getIntent().getSerializableExtra(MESSAGE);
        hongbao = (HongBaoBean) getIntent().getSerializableExtra(HONGBAO);
        initView();

        adapter = new HongBaoDetailsAdapter(hongbao.getContent());
        lv.setAdapter(adapter);
    }

    private void initView()
    {
        ImageUtils.load(head, msg.getIcon());
        nickname.setText(msg.getNick() + UIUtils.getString(R.string.de_hongbao));
        content.setText(msg.getContent());
    }

    @Click(R.id.back)
    void back()
    {
        finish();
    }

    public static final String MESSAGE = "message";
    public static final String HONGBAO = "hongbaobean";

    /**
     * Puts both objects into the intent under the keys init reads, so starting the screen through
     * this method always supplies them.
     */
    public static void runAction(Context context, Message msg, HongBaoBean hongbao)
    {
        Intent intent = new Intent(context, HongBaoDetailsActivity_.class);
        intent.putExtra(HongBaoDetailsActivity.MESSAGE, msg);
        intent.putExtra(HongBaoDetailsActivity.HONGBAO, hongbao);
        context.startActivity(intent);
    }
}
