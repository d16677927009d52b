/*
 * Works like ResultHelper, but the inflated layout holds only a pass button, so the result it can
 * record is always true. The view is added below the activity's content once, and the click stores
 * the result and then closes the activity through realFinish.
 */
package com.talletia.emode.command.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talletia.emode.EmodeActivity;
import com.talletia.emode.R;
import com.talletia.emode.data.GlobalData;

public class SingleResultHelper {

	private EmodeActivity activity = null;

	public SingleResultHelper(EmodeActivity activity) {
		super();
		this.activity = activity;
	}

	private View yes = null;
	private Button button_yes = null;

	public void create() {

		FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);
		LinearLayout contentParent = (LinearLayout) contentFrameLayout.getParent();

		// Guards against adding a second bar if create is called again.
		if (yes == null) {
			// 加载布局
			yes = View.inflate(activity, R.layout.yes, null);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// 把加载好的布局的视图添加到当前屏幕
			contentParent.addView(yes, p);

			// 获取按钮控件
			button_yes = activity.findViewById(R.id.buttonYes);
			// 注册监听
			button_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					GlobalData.setLastResult(true);
					activity.realFinish();
				}
			});

		}
	}

}
