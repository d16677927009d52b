/*
 * Adds a bar with pass and fail buttons below the activity's content. A press stores the outcome
 * in GlobalData's last result, then closes the activity through realFinish. That stored result is
 * what AutoDetectControl reads to decide whether to go to the next test. create builds the bar
 * once; later calls add nothing. disableYes and enableYes do nothing before create.
 */
package com.talletia.emode.command.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talletia.emode.EmodeActivity;
import com.talletia.emode.R;
import com.talletia.emode.data.GlobalData;

public class ResultHelper {

	private EmodeActivity activity = null;

	private View yesorno = null;
	private Button yes = null;
	private Button no = null;

	public ResultHelper(EmodeActivity activity) {
		super();
		this.activity = activity;
	}
	public void create() {

		FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);
		// The cast needs the content frame's parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout contentParent = (LinearLayout) contentFrameLayout.getParent();

		if (yesorno == null) {
			// 加载布局
			yesorno = View.inflate(activity, R.layout.yesorno, null);
			// Full width and only as tall as the buttons. Since it is added after the content, it
			// sits beneath it.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// 把加载好的布局的视图添加到当前屏幕
			contentParent.addView(yesorno, p);

			// 获取按钮控件
			yes = activity.findViewById(R.id.buttonYes);
			// 注册监听
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The result is stored before finishing so the next auto-test step already
					// sees it.
					GlobalData.setLastResult(true);
			
					activity.realFinish();
				}
			});

			// 获取按钮控件
			no = activity.findViewById(R.id.buttonNo);
			// 注册监听
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					GlobalData.setLastResult(false);
					activity.realFinish();
				}
			});
		}
	}

	/*屏蔽/启用 yes 按钮*/
	public void disableYes() {
		if(yes != null){
			yes.setEnabled(false);
		}
	}
	public void enableYes() {
		if(yes != null){
			yes.setEnabled(true);
		}
	}
}
