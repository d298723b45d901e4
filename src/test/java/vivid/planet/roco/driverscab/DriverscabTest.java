package vivid.planet.roco.driverscab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CabServerStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.views.DriverscabDescView;

@Config(qualifiers = "xlarge-land")
public class DriverscabTest extends AppTestBase {
    @org.junit.Before
    public void setUp() {
        CabServerStandIn.start();
        CentralStandIn.use(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void explore() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        vivid.planet.roco.driverscab.editor.ConnectionService svc = Robolectric.buildService(vivid.planet.roco.driverscab.editor.ConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, vivid.planet.roco.driverscab.editor.ConnectionService.class), svc.onBind(null));
        long t0 = System.currentTimeMillis();
        vivid.planet.roco.activities.SplashScreenActivity splash = Robolectric.buildActivity(vivid.planet.roco.activities.SplashScreenActivity.class).setup().get();
        System.out.println("T splash " + (System.currentTimeMillis() - t0));
        RocoMainTabletFragmentActivity main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("T main " + (System.currentTimeMillis() - t0));
        main.findViewById(R.id.c_act_tablet_main_fragment_buy_diverscab).performClick();
        idleFor(300);
        DriverscabListFragment list = (DriverscabListFragment) main.getSupportFragmentManager().findFragmentByTag("driverscabListDialog");
        assertNotNull(list);
        idleUntil("catalogue", () -> list.listLayout.getChildCount() > 0 && list.listLayout.getChildAt(0) instanceof DriverscabDescView, 10000);
        System.out.println("ROWS " + list.listLayout.getChildCount());
        for (int i = 0; i < list.listLayout.getChildCount(); i++) {
            DriverscabDescView d = (DriverscabDescView) list.listLayout.getChildAt(i);
            System.out.println("ROW " + d.getItem().name + " load=" + d.findViewById(R.id.c_view_driverscab_desc_btn_load).getVisibility() + " text=" + ((android.widget.Button) d.findViewById(R.id.c_view_driverscab_desc_btn_load)).getText());
        }
        DriverscabDescView free = (DriverscabDescView) list.listLayout.getChildAt(0);
        free.findViewById(R.id.c_view_driverscab_desc_btn_load).performClick();
        idleUntil("installed", () -> vivid.planet.roco.model.GlobalData.getInstance().findCategory("samplecab", null) != null, 10000);
        idleFor(500);
        System.out.println("INSTALLED " + vivid.planet.roco.model.GlobalData.getInstance().findCategory("samplecab", null).getPath());
        for (String f : new File(vivid.planet.roco.model.GlobalData.getInstance().findCategory("samplecab", null).getPath()).list()) System.out.println("F " + f);
        // loco
        vivid.planet.roco.model.GlobalData gd = vivid.planet.roco.model.GlobalData.getInstance(main);
        vivid.planet.roco.model.Loco loco = new vivid.planet.roco.model.Loco();
        loco.setName("Shunter");
        loco.setAddress(new vivid.planet.roco.model.EncodedValue("3"));
        loco.setMaxSpeed(new vivid.planet.roco.model.SpeedValue("200"));
        gd.insertTrain(loco);
        main.findViewById(R.id.c_act_tablet_main_fragment_config_loco).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        vivid.planet.roco.activities.tablets.LocoSettingsActivity ls = Robolectric.buildActivity(vivid.planet.roco.activities.tablets.LocoSettingsActivity.class, next).setup().get();
        idleFor(500);
        android.widget.ListView lv = (android.widget.ListView) ls.findViewById(android.R.id.list);
        System.out.println("LIST " + lv.getCount() + " children " + lv.getChildCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idleFor(500);
        ls.findViewById(R.id.c_form_loco_btn_functions).performClick();
        idleFor(500);
        DriverscabConfigFragment cfg = (DriverscabConfigFragment) ls.getSupportFragmentManager().findFragmentByTag("driverscab_config");
        System.out.println("CFG " + cfg + " loco " + (cfg == null ? null : cfg.loco));
        android.app.Dialog d = cfg.getDialog();
        d.findViewById(R.id.c_driverscab_config_select_driverscab).performClick();
        idleFor(300);
        SelectDriverscabDialog sel = (SelectDriverscabDialog) ls.getSupportFragmentManager().findFragmentByTag("select_driverscab");
        LinearLayout sl = (LinearLayout) sel.getDialog().findViewById(R.id.c_driverscab_dialog_select_driverscab_list);
        System.out.println("SEL " + sl.getChildCount());
        sl.getChildAt(1).performClick();
        idleFor(300);
        System.out.println("loco cab " + gd.getLoco(loco.getId()).getDriversCab());
        LinearLayout l1 = (LinearLayout) d.findViewById(R.id.c_driverscab_config_list1);
        System.out.println("slots " + l1.getChildCount());
        d.findViewById(R.id.c_driverscab_config_select_presettings).performClick();
        idleFor(300);
        PresettingsDialog pd = (PresettingsDialog) ls.getSupportFragmentManager().findFragmentByTag("select_presettings");
        LinearLayout pl = (LinearLayout) pd.getDialog().findViewById(R.id.c_driverscab_dialog_select_presettings_list);
        System.out.println("PRESET " + pl.getChildCount());
        pl.getChildAt(0).performClick();
        idleFor(300);
        DriverscabRecord[] recs = gd.getLocoFiles(gd.getLoco(loco.getId()));
        for (DriverscabRecord r : recs) if (r != null) System.out.println("REC " + r.getPosition() + " t=" + r.getTime() + " f=" + r.getFunction() + " f2=" + r.getFunction2() + " icon=" + (r.getIcon() == gd.getFunctionByName("light") ? "light" : r.getIcon() == gd.getFunctionByName("bugle") ? "bugle" : String.valueOf(r.getIcon())));
        cfg.getDialog().cancel();
        idleFor(300);
        ls.finish();
        main.findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        idleFor(300);
        Intent cp = shadowOf(main).getNextStartedActivity();
        System.out.println("CP " + cp);
        vivid.planet.roco.activities.tablets.ControlPanelTablet panel = Robolectric.buildActivity(vivid.planet.roco.activities.tablets.ControlPanelTablet.class, cp).setup().get();
        idleFor(2000);
        for (android.support.v4.app.Fragment f : panel.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " " + (f instanceof vivid.planet.roco.fragments.ControlPanelFragment ? ((vivid.planet.roco.fragments.ControlPanelFragment) f).getStatus() : ""));
        View sw = panel.findViewById(R.id.c_panel_loco_control_switch_to_driverscab);
        System.out.println("SW " + sw + " vis " + (sw == null ? -1 : sw.getVisibility()));
        sw.performClick();
        Intent cabIntent = shadowOf(panel).getNextStartedActivity();
        System.out.println("CAB " + cabIntent + " " + cabIntent.getExtras());
        DriverscabTabletActivity cab = Robolectric.buildActivity(DriverscabTabletActivity.class, cabIntent).setup().get();
        idleFor(1000);
        android.webkit.WebView wv = cab.driverscabFragment.webView;
        System.out.println("URL " + shadowOf(wv).getLastLoadedUrl());
        org.robolectric.shadows.ShadowWebView sh = shadowOf(wv);
        System.out.println("CLIENT " + sh.getWebViewClient());
        sh.getWebViewClient().shouldOverrideUrlLoading(wv, "z21://speed=40");
        sh.getWebViewClient().shouldOverrideUrlLoading(wv, "z21://light=1");
        idleFor(2000);
        System.out.println("STATE " + CentralStandIn.state());
        System.out.println("URL " + shadowOf(wv).getLastLoadedUrl());
    }
}