/*
 * Shows one saved account in the account-management list. The row has the username and a logged-in
 * label when isLoginState is true, or empty text otherwise. The avatar URL is read from shared
 * preferences under the username followed by "picurl". A missing key yields an empty URL, which is
 * still handed to the image loader.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.User;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.UIUtils;

//账户管理界面中的holder
public class UsernameManager_holder extends BaseHolder<User> {
    private TextView name;
    private TextView login_state;
    private ImageView head_image;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_username_manager);
        head_image = (ImageView) view.findViewById(R.id.head_image);
        name = (TextView) view.findViewById(R.id.name);
        login_state = (TextView) view.findViewById(R.id.login_state);
        return view;
    }

    @Override
    public void refreshView() {
        User user = getData();
        name.setText(user.getUsername());
        if(user.isLoginState()){
            login_state.setText(R.string.logged_in);
        }else {
            // Cleared explicitly so a recycled row does not keep the logged-in label.
            login_state.setText("");
        }
        // Key example: username "user1" reads the value stored under "user1picurl", defaulting to
        // "".
        String url = SPUtil.getStringData(BaseApplication.getApplication(), user.getUsername() + "picurl", "");
        ImageUtils.load(head_image, url);
    }
}
