/*
 * Settings screen that shows one fragment at a time in content_frame. init places MenuFragment,
 * whose rows call show to swap in the matching settings fragment. Each swap goes on the back
 * stack, so back returns to the menu, and back on the menu closes the activity.
 * StatementFragment's back arrow goes through the activity's back handling to pop itself.
 */
package com.jalvara.cloud.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.fragment.ChangePasswordFragment;
import com.jalvara.cloud.fragment.LanguageFragment;
import com.jalvara.cloud.fragment.MessageNotificationFragment;
import com.jalvara.cloud.fragment.PrivacyAndSafetyFragment;
import com.jalvara.cloud.fragment.RegionFragment;
import com.jalvara.cloud.fragment.SuggestFragment;
import com.jalvara.cloud.fragment.UsernameManagerFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 设置: 先显示设置菜单, 各项设置的Fragment放入返回栈, 返回时回到菜单
 */
@EActivity(R.layout.content)
public class SettingActivity extends FragmentActivity {

	@AfterViews
	void init() {
		// The menu is added only when the frame is empty. After the activity is recreated, the
		// fragment manager has already restored the shown fragment, and adding again would place a
		// second menu over it.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new MenuFragment()).commit();
		}
	}

	/**
	 * replace takes the current fragment out of the frame, and addToBackStack records that step,
	 * so popping the stack puts the menu back.
	 */
	void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * 设置菜单
	 */
	public static class MenuFragment extends Fragment implements View.OnClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_setting, container, false);
			// One listener serves every row. Each id here must exist in fragment_setting, since
			// its view is used without a null check, and needs a case in onClick to do anything.
			int[] ids = { R.id.setting_back, R.id.username_manager, R.id.change_password, R.id.privacy_and_safety,
					R.id.message_notification, R.id.language, R.id.region, R.id.suggest, R.id.statement };
			for (int id : ids) {
				view.findViewById(id).setOnClickListener(this);
			}
			// If the package lookup fails, the version line stays empty.
			String versionName = "";
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			((TextView) view.findViewById(R.id.version)).setText(versionName);
			return view;
		}

		@Override
		public void onClick(View v) {
			// The cast requires the fragment to be hosted by SettingActivity; anywhere else it
			// throws ClassCastException.
			SettingActivity activity = (SettingActivity) getActivity();
			switch (v.getId()) {
			case R.id.setting_back:
				activity.finish();
				break;
			case R.id.username_manager:
				activity.show(new UsernameManagerFragment());
				break;
			case R.id.change_password:
				activity.show(new ChangePasswordFragment());
				break;
			case R.id.privacy_and_safety:
				activity.show(new PrivacyAndSafetyFragment());
				break;
			case R.id.message_notification:
				activity.show(new MessageNotificationFragment());
				break;
			case R.id.language:
				activity.show(new LanguageFragment());
				break;
			case R.id.region:
				activity.show(new RegionFragment());
				break;
			case R.id.suggest:
				activity.show(new SuggestFragment());
				break;
			case R.id.statement:
				activity.show(new StatementFragment());
				break;
			}
		}
	}

	/**
	 * 声明
	 */
	public static class StatementFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_statement, container, false);
			((TextView) view.findViewById(R.id.title_name)).setText(R.string.statement);
			view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through the activity's back handling, which pops this fragment off the
					// back stack and returns to the menu.
					getActivity().onBackPressed();
				}
			});
			return view;
		}
	}
}
