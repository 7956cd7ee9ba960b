package com.garvabex.mobile.common.pages;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.common.ui.views.UITextView;

/**
 * “关于”界面通用模板
 */
public abstract class AboutBaseActivity extends BaseActivity {

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.garvabex.mobile.common.pages.BaseActivity#afterViews()
	 */
	@Override
	public void afterViews() {
		// title name
		mTvTitleName.setText("关于");
		// Res lookups here return 0 when no resource matches. In that case the back button keeps
		// the transparent background that BaseActivity gives it.
		int backres = Res.getDrawableID(mAct, "ui_title_back");
		if (backres != 0) {
			mBtnBack.setBackgroundResource(backres);
		}

		// Replaces the black background that BaseActivity set on the root layout with an opaque
		// light gray.
		mMainlayout.setBackgroundColor(0xfff5f5f5);

		// Both helpers depend on mCenterLayout and mBottomLayout already existing, which
		// BaseActivity.onCreate ensures by building the views before it calls afterViews.
		initcenter();
		initBottom();
	}

	private void initcenter() {
		LinearLayout centerlayout = new LinearLayout(mAct);
		centerlayout.setOrientation(LinearLayout.VERTICAL);
		centerlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mCenterLayout.addView(centerlayout);

		// logo
		ImageView logo = new ImageView(mAct);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = Tools.dip2px(mAct, 30);
		logo.setLayoutParams(params);
		Res.setImageResource(logo, "ui_about_logo");
		centerlayout.addView(logo);

		// appname
		UITextView appName = new UITextView(mAct);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params1.topMargin = Tools.dip2px(mAct, 10);
		appName.setLayoutParams(params1);
		appName.setGravity(Gravity.CENTER);
		appName.setTextSizeSP(15);
		appName.setTextColor(0xff333333);
		centerlayout.addView(appName);

		// Name and version are joined with no separator, so "Demo" and "1.2" show as "Demo1.2". If
		// the package lookup throws, version stays "" and only the name is shown.
		String name = getString(Res.getStringID(mAct, "app_name"));
		// 获取软件版本号，
		PackageManager manager = getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		appName.setText(name + version);
		
		// submenu
		String[] submenuStr = null;
		// The menu array is optional. An id of 0 means it is absent, and the center then shows
		// only the logo and the name.
		int id = Res.getArrayID(mAct, "ui_submenu");
		if (id != 0) {
			submenuStr = getResources().getStringArray(id);
		}
		if (submenuStr != null) {
			createSubmenu(submenuStr, centerlayout);
		}
	}

	/**
	 * 创建option菜单
	 * 
	 * @param submenuStr
	 * @param center
	 */
	private void createSubmenu(String[] submenuStr, LinearLayout center) {
		// Rows are built in array order. The index i becomes the tag that onClick turns into pos,
		// so reordering the array changes the positions that reach onItemClick.
		for (int i = 0; i < submenuStr.length; i++) {
			String name = submenuStr[i];
			UITextView menuView = new UITextView(mAct);
			// The tag is what marks this view as a menu row in onClick. Views without an Integer
			// tag never reach onItemClick.
			menuView.setTag(new Integer(i));
			menuView.setGravity(Gravity.CENTER_VERTICAL);
			menuView.setTextSizeSP(16);
			menuView.setTextColor(0xff2b2b2b, 0xffffffff);
			menuView.setText(name);
			menuView.setShadowLayer(1, 1, 1, 0xffffffff);
			// mAct is this activity, so every row click is routed through
			// AboutBaseActivity.onClick.
			menuView.setOnClickListener(mAct);

			int padding = Tools.dip2px(mAct, 8);
			menuView.setPadding(padding, padding, padding, padding);
			StateListDrawable background = Tools.createStateListDrawable(new ColorDrawable(0xffffffff),
					new ColorDrawable(0xffdddddd));
			menuView.setBackgroundDrawable(background);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			menuView.setLayoutParams(params);

			// Only the first row gets a divider above it, with a 30 top margin that separates the
			// list from the app name. Every row also gets a divider below it, so 3 rows produce 4
			// divider lines.
			if (i == 0) {// 第一行加上分割线
				TextView line = new TextView(mAct);
				line.setBackgroundColor(0xffcdcdcd);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 1);
				params1.topMargin = Tools.dip2px(mAct, 30);
				line.setLayoutParams(params1);
				center.addView(line);
			}
			center.addView(menuView);

			// The name "ui_submenu" is looked up here as a drawable, apart from the string array
			// of the same name. A result of 0 leaves the row without a right-hand icon. The lookup
			// runs again for each row.
			int iconRight = Res.getDrawableID(mAct, "ui_submenu");
			if (iconRight != 0) {
				menuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRight, 0);
			}

			TextView line = new TextView(mAct);
			line.setBackgroundColor(0xffcdcdcd);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			line.setLayoutParams(params1);
			center.addView(line);
		}
	}

	/**
	 * Horizontal padding is twice the vertical padding: a base of 5 gives 10 at left and right and
	 * 5 at top and bottom, each passed through Tools.dip2px.
	 */
	private void initBottom() {
		int padding = Tools.dip2px(mAct, 5);
		mBottomLayout.setPadding(padding * 2, padding, padding * 2, padding);
		UITextView copyright = new UITextView(mAct);
		copyright.setGravity(Gravity.CENTER);
		copyright.setTextSizeSP(14);
		copyright.setTextColor(0xff888888);
		mBottomLayout.addView(copyright);

		int id = Res.getStringID(mAct, "copyright_str");
		if (id != 0) {
			copyright.setText(id);
		}
	}

	/**
	 * 菜单被点击
	 * 
	 * @param v
	 * @param pos
	 */
	public abstract void onItemClick(View v, int pos);

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.garvabex.mobile.common.pages.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Runs BaseActivity's handler first. The title buttons get no tag in the shown code, so
		// their clicks stop at the instanceof check and never reach onItemClick.
		super.onClick(v);
		if (v.getTag() != null && v.getTag() instanceof Integer) {
			int position = ((Integer) v.getTag()).intValue();
			onItemClick(v, position);
		}
	}

}
