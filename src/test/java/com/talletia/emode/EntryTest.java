package com.talletia.emode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talletia.emode.command.Command;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-4: the dial code, the launch gates and the menus. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @Test
    public void mainMenuListsItsEntries() {
        Command.MAIN_MENU.run(host.app);
        EmodeSubmenu menu = (EmodeSubmenu) host.settle();
        ListView list = menu.findViewById(R.id.ListView);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("Battery Test", list.getAdapter().getItem(0));
        assertEquals("Completed:0/21", ((TextView) menu.findViewById(R.id.ctitile)).getText().toString());
    }
}
