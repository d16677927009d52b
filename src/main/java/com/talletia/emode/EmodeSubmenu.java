/*
 * Lists the child commands of this activity's Command, taken from a SubmenuControl, and runs the
 * tapped one with this activity as its context. A per-position flag array records which entries
 * have been tapped, and the title shows how many distinct entries are done out of the list size.
 */
package com.talletia.emode;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.emode.command.Command;
import com.talletia.emode.command.control.SubmenuControl;

import java.util.List;

public class EmodeSubmenu extends EmodeActivity {
    private ListView mMenuListview;
    private ArrayAdapter<String> mAdapter;
    private TextView mTitleText;
    private SubmenuControl control;
    /**
     * One slot per list position, covering positions 0 to 24. A slot is set to 1 and never
     * cleared, so tapping the same entry again doesn't raise the count.
     */
    private int[] mClickCompletedArray =
        {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    @Override
    protected void onCreate(Bundle icicle) {
        Log.v("EmodeSubmenu dsf", "onCreate");
        super.onCreate(icicle);
        setContentView(R.layout.em_menu);

        mMenuListview = findViewById(R.id.ListView);
        mTitleText = findViewById(R.id.ctitile);
        control = new SubmenuControl(getCommand());

        // With no command list, the title and the list stay empty.
        if (control.getCommandList() != null) {
        	mTitleText.setText("Completed:0/"+control.getCommandList().size());
            mAdapter = new ArrayAdapter<String>(this, R.layout.em_menu_item,
                control.getCommandDescList());
            mMenuListview.setAdapter(mAdapter);
            MenuListener listener = new MenuListener(control.getCommandList());
            mMenuListview.setOnItemClickListener(listener);
        }
    }
    
    /**
     * Adds the first n slots, where n is the command count; taps on entries 2, 2 and 0 give 1+1 =
     * 2 and the title Completed:2/N.
     */
    private int sum(int[] arr, int n){
        int s=0;
        for(int i = 0; i<n; i++){
           s=s+arr[i];
        }
        return s;
     }

    class MenuListener implements AdapterView.OnItemClickListener {
        private List<Command> cmds;

        public MenuListener(List<Command> cmds) {
            this.cmds = cmds;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cmds.get(position).run(EmodeSubmenu.this);
            mClickCompletedArray[position] = 1;
            int n = sum(mClickCompletedArray, cmds.size());
            mTitleText.setText("Completed:"+n+"/"+cmds.size());
        }
    }
}
